/*
 * One-time notice step in the update sequence. On the first run it turns the preference off and
 * shows a message with one bold passage and a single acknowledge button; NoticeConfirmListener
 * then reuses the dialog for the update check. On later runs it skips the dialog and sends message
 * 4 to MainFragment.updateHandler directly, so both paths continue the same way.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class UserNoticeDialog implements DialogButtonCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = StoragePermissionDialog.class.getSimpleName();

    UpdateDialog dialog;
    private Context context;

    @Override
    public int handle(Context context, UpdateDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        boolean needShow = DefaultPrefs.obtainDefault().getBoolean("key_title_need_show_notice", true);
        if(needShow) {
            // The flag is cleared before the dialog is shown, so the notice appears only once even
            // if the button is never pressed.
            DefaultPrefs.obtainDefault().putBoolean("key_title_need_show_notice", false);
            if (this.dialog.loadingIcon != null)
                this.dialog.loadingIcon.setVisibility(View.GONE);
            this.dialog.titleText.setText("用户提示");
            SpannableString tmp = new SpannableString("Acme手机急救箱升级版采用了新的\n查杀策略， 有效提升查杀性能 ；\n"
                    + "如您已从旧版急救箱，更新为升级\n版本，  可忽略其他应用中提示下载Acme手机急救箱的提醒，尽可能使用Acme手机急救箱自带的升级功能");
            // The bold span starts at the length of the opening text, which is where the second
            // passage begins in tmp, and covers that passage's length; each "\n" counts as one
            // character. The prefix literal must stay identical to the start of the message or the
            // span lands on the wrong characters.
            tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), "Acme手机急救箱升级版采用了新的\n查杀策略， 有效提升查杀性能 ；\n如您已从旧版急救箱，更新为升级\n版本，  ".length(), "Acme手机急救箱升级版采用了新的\n查杀策略， 有效提升查杀性能 ；\n如您已从旧版急救箱，更新为升级\n版本，  ".length() + "可忽略其他应用中提示下载Acme手机急救箱的提醒".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.dialog.setMessage(tmp);
            this.dialog.middleButton.setVisibility(View.GONE);
            this.dialog.leftButton.setVisibility(View.VISIBLE);
            this.dialog.leftButton.setText("我知道了");
            this.dialog.leftButton.setOnClickListener(new NoticeConfirmListener(this));
            this.dialog.show();
        }
        else {
            MainFragment.updateHandler.sendEmptyMessage(4);
        }
        return 0;
    }
}
