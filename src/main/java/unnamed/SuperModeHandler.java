/*
 * Shows the outcome of the super mode root check on the UI thread: code 1 builds the no-network
 * dialog, code 2 the no-root dialog, and code 3 only closes the loading dialog and disables the
 * main button. Both dialogs live in one DialogFactory stored on SuperModeActivity, which the
 * button listeners below dismiss.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.SuperModeActivity;

//    Handle and dispatch messages for the SuperModeActivity dialogs.
//-------------------------------------------------------------------------
public class SuperModeHandler extends Handler {
    final SuperModeActivity activity;

    public SuperModeHandler(SuperModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The dialog is reused while the stored reference is set;
                // RootCheckTask.onPreExecute clears it, so each check starts from a fresh dialog.
                if (SuperModeActivity.getSuperModeTask(activity) == null) {
                    SuperModeActivity.setSuperModeTask(activity, new DialogFactory(activity));
                    SuperModeActivity.getSuperModeTask(activity).setCanceledOnTouchOutside(false);
                }
                // Visibility and listeners are set on every message, not only on creation, because
                // case 2 may already have hidden the middle button on the same instance.
                SuperModeActivity.getSuperModeTask(activity).middleButton.setVisibility(View.VISIBLE);
                SuperModeActivity.getSuperModeTask(activity).middleButton
                        .setOnClickListener(new NoticeClickListener(this));
                SuperModeActivity.getSuperModeTask(activity).leftButton.setVisibility(View.VISIBLE);
                SuperModeActivity.getSuperModeTask(activity).leftButton.setText(App.a()
                        .getString(R.string.settingnetwork));
                SuperModeActivity.getSuperModeTask(activity).leftButton
                        .setOnClickListener(new NetworkSettingsClickListener(this));
                SuperModeActivity.getSuperModeTask(activity).setTitle(
                        App.a().getString(R.string.super_mode_notice));
                SuperModeActivity.getSuperModeTask(activity).setMessage(
                        App.a().getString(R.string.super_mode_have_not_network));
                DialogUtils.dismiss(SuperModeActivity.getLoadingDialog(activity));
                SuperModeActivity.getSuperModeTask(activity).show();
                break;
//    Dialog: super mode could not start without root access.
            case 2:
                // The cancel label and listener are applied only when the dialog is new; the
                // middle button is hidden right after in either case.
                if (SuperModeActivity.getSuperModeTask(activity) == null) {
                    SuperModeActivity.setSuperModeTask(activity, new DialogFactory(activity));
                    SuperModeActivity.getSuperModeTask(activity).setCanceledOnTouchOutside(false);
                    SuperModeActivity.getSuperModeTask(activity).middleButton
                            .setOnClickListener(new CancelClickListener(this));
                    SuperModeActivity.getSuperModeTask(activity).middleButton
                            .setText(App.a().getString(R.string.cancel));
                }
                SuperModeActivity.getSuperModeTask(activity).middleButton.setVisibility(View.GONE);
                // The remaining button gets a fixed size from the av_dp_112 and av_dp_32
                // dimensions with zero margins; case 1 does not reset this size on a reused
                // dialog.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(activity
                        .getResources().getDimensionPixelSize(R.dimen.av_dp_112), activity
                                .getResources().getDimensionPixelSize(R.dimen.av_dp_32));
                lp.setMargins(0, 0, 0, 0);
                SuperModeActivity.getSuperModeTask(activity).leftButton.setGravity(Gravity.CENTER);
                SuperModeActivity.getSuperModeTask(activity).leftButton.setLayoutParams(lp);
                SuperModeActivity.getSuperModeTask(activity).leftButton.setText(App.a()
                        .getString(R.string.iknow));
                SuperModeActivity.getSuperModeTask(activity).leftButton
                        .setOnClickListener(new KnowClickListener(this));
                SuperModeActivity.getSuperModeTask(activity).setTitle(
                        App.a().getString(R.string.super_mode_notice));
                StringBuilder infoBuff = new StringBuilder();
                infoBuff.append(App.a().getString(R.string.sorry));
                // The extra root-permission hint is appended only when an su binary is present;
                // otherwise the message is just the sorry string.
                if (RootManager.hasSuBinary()) {
                    infoBuff.append(App.a().getString(R.string.allow_root_permissoin));
                }
                SuperModeActivity.getSuperModeTask(activity).setMessage(infoBuff.toString());
                DialogUtils.dismiss(SuperModeActivity.getLoadingDialog(activity));
                SuperModeActivity.getSuperModeTask(activity).show();
                break;
            case 3:
                DialogUtils.dismiss(SuperModeActivity.getLoadingDialog(activity));
                SuperModeActivity.getMainButton(activity).setEnabled(false);
                break;
        }
    }
}
