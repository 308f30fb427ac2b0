/*
 * Drives the install of a downloaded newer package. handle stores the context and dialog and shows
 * a one-button prompt, whose listener calls showInstallProgress. That method spins a loading icon,
 * creates a DismissHandler2 on the clicking thread, and starts an InstallRunnable on a background
 * thread. The runnable later posts message 0 to that handler to close the dialog. installState is
 * a static slot shared with InstallRunnable, which waits on it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.index.MainFragment;

public class OldVersionHandler implements DialogButtonCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = OldVersionHandler.class.getSimpleName();

    /**
     * InstallRunnable creates this lazily and sets it back to null when it finishes; the install
     * thread waits on its monitor.
     */
    public static PendingPackage installState = null;

    public static boolean enabled = true;

    public Context context;
    public UpdateDialog dialog;
    Handler handler;
    private Animation animation = null;

    @Override
    public int handle(Context context, UpdateDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        showOldVersionDialog();
        return 0;
    }

    public void showInstallProgress() {
        animation = AnimationUtils.loadAnimation(context, R.anim.data_loading_rotate);
        dialog.loadingIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_righticon_loading));
        dialog.loadingIcon.setAnimation(animation);
        dialog.loadingIcon.setVisibility(View.VISIBLE);
        dialog.leftButton.setVisibility(View.GONE);
        dialog.setMessage("正在安装，请稍后...");

        // The handler must exist before the thread starts because InstallRunnable posts to
        // owner.handler. Created here on the click thread, its dismiss runs there.
        handler = new DismissHandler2(this);

        new Thread(new InstallRunnable(this)).start();

    }

    public void showOldVersionDialog() {
        // 发现旧版本，提示用户
        boolean showDialog = DefaultPrefs.obtainDefault().getBoolean("key_is_old_version", false);
        if (!showDialog) {
            // A new dialog is built only when handle received null, using MainFragment.activity as
            // its context.
            if(dialog == null)
                dialog = new UpdateDialog(MainFragment.activity, R.string.update_dialog_title, R.string.update_dialog_cur_version_is_old);
            dialog.leftButton.setVisibility(View.VISIBLE);
            dialog.middleButton.setVisibility(View.GONE);
            dialog.leftButton.setOnClickListener(new OldVersionClickListener(this));
            dialog.show();
        }
    }

}
