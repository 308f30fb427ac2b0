/*
 * Reacts to the engine process dying by showing a one-button dialog built from string resources: a
 * short tip title, an engine-exception message and an acknowledgement button.
 */
package unnamed;

import android.os.IBinder;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.MainFragment;

public class EngineDeathRecipient implements IBinder.DeathRecipient {
  final MainFragment fragment;
  
  public EngineDeathRecipient(MainFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void binderDied() {
    // Called on a binder thread, so the dialog is built and shown on the main thread.
    MainFragment.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        DialogFactory dialog = new DialogFactory(MainFragment.activity);
        dialog.setTitle(MainFragment.activity.getResources().getString(R.string.av_common_app_name_tip_title_short));
        dialog.setMessage(MainFragment.activity.getResources().getString(R.string.av_mainscreen_engine_exception));
        dialog.middleButton.setText(MainFragment.activity.getResources().getString(R.string.av_mainscreen_iknow));
        // The button only dismisses the dialog; nothing here rebinds the service or clears the
        // fragment's deep-scan state.
        dialog.middleButton.setOnClickListener(new DismissClickListener2(EngineDeathRecipient.this, dialog));
        dialog.show();
      }
    });
  }
}
