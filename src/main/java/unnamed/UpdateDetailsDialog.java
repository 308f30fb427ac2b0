/*
 * Shows the details of an available update: version, size in megabytes and description, formatted
 * into one string resource. Styling is applied afterwards by searching the finished text. The
 * single visible button gets a StartDownloadListener, which moves on to the download. The dialog
 * is shown only if it is not already visible, so an open dialog is restyled in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.qihoo.mkiller.R;

public class UpdateDetailsDialog implements DialogButtonCallback {
    private static final boolean DEBUG = false;
    private static final String TAG = UpdateDetailsDialog.class.getSimpleName();


    public Context context;
    public UpdateDialog dialog;

    @Override
    public int handle(Context context, UpdateDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.dialog.loadingIcon.setVisibility(View.GONE);
        this.dialog.loadingIcon.setAnimation(null);
        this.dialog.titleText.setText("更新详情");
        String fileSize = UpdateData.getInstance().fileSize;
        // Same byte-to-megabyte conversion as elsewhere: "3145728" gives 3.0, and a non-numeric
        // size throws NumberFormatException.
        float tmpFileSize = Long.valueOf(UpdateData.getInstance().fileSize).longValue()/1024f/1024f;
        // "%02.2f" keeps two decimals with a minimum width of 2, so 3.0 becomes "3.00" and then
        // "3.00M". It uses the default locale, so some locales produce "3,00M".
        String fileSizeString = String.format("%02.2f", new Object[]{Float.valueOf(tmpFileSize)}) + "M";
        String substring1 = this.context.getString(R.string.update_dialog_update_avail_msg_substring1);
        String substring2 = this.context.getString(R.string.update_dialog_update_avail_msg_substring2);
        String updateNowText = this.context.getString(R.string.update_dialog_btn_update_now);
        String message = this.context.getString(R.string.update_dialog_update_avail_msg, new Object[]{UpdateData.getInstance().version, fileSizeString, UpdateData.getInstance().description});
        int indexOfSubstring2 = message.indexOf(substring2);
        int endPosOfSubstring2 = substring2.length() + indexOfSubstring2;
        SpannableString updateVersionSpannable = new SpannableString(message);
        // Bolds the first four characters of the message, whatever the resource puts there.
        updateVersionSpannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // highlight the file size that follows substring1
        int indexOfSubstring1 = message.indexOf(substring1);
        // Example: substring1 of length 6 found at index 10 gives start 16, and "3.00M" ends the
        // span at 21. If substring1 is absent, indexOf returns -1 and the start becomes
        // substring1.length() - 1.
        int startPos = indexOfSubstring1 + substring1.length();
        int endPos = startPos + fileSizeString.length();
        updateVersionSpannable.setSpan(new ForegroundColorSpan(Color.GREEN), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        this.dialog.setMessage(updateVersionSpannable);
        this.dialog.middleButton.setVisibility(View.GONE);
        this.dialog.leftButton.setVisibility(View.VISIBLE);
        this.dialog.leftButton.setOnClickListener(new StartDownloadListener(this, dialog));
        if(!this.dialog.isShowing())
            this.dialog.show();
        return 0;
    }
	    
}
