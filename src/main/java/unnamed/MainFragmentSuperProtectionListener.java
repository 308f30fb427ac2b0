/*
 * Dismisses the target dialog, then starts SuperProtectionActivity from MainFragment's static
 * activity for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.SuperProtectionActivity;

public class MainFragmentSuperProtectionListener implements View.OnClickListener {
    final MainFragment fragment;
    final DialogFactory target;

    public MainFragmentSuperProtectionListener(MainFragment fragment, DialogFactory target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.dismissDialog(this.target);
        Intent intent = new Intent(MainFragment.activity,SuperProtectionActivity.class);
        // Request code 201 marks this launch, so the activity's onActivityResult can tell its
        // result apart.
        MainFragment.activity.startActivityForResult(intent,201);
    }
}
