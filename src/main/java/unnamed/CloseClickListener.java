/*
 * Click handler that closes the super mode screen by finishing its activity, with no other
 * cleanup.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.SuperModeActivity;

public class CloseClickListener implements View.OnClickListener {
    final SuperModeActivity activity;

    public CloseClickListener(SuperModeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
