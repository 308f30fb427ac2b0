/*
 * Presents an update offer with introductory lines, cancel and download buttons, and the package
 * size highlighted on the fourth line. Download calls SystemUpdateProxy.startDownload and closes,
 * while cancel just closes. SystemUpdateDialogHandler relabels the download button as install when
 * it gets MSG_FINISH.
 */
package com.qihoo.mkiller.systemupdate;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.mkiller.R;

import java.text.DecimalFormat;

public class ActivitySystemUpdateIntroduction extends Activity implements View.OnClickListener {
    public static final int MSG_FINISH = 0;
    public static final int MSG_DOWNLOAD_ERROR = 1;

    private TextView textViewIntroduce = null;
    private TextView textViewLine1 = null;
    private TextView textViewLine2 = null;
    private TextView textViewLine3 = null;
    private TextView textViewLine4 = null;
    private SystemUpdateDialogHandler mHandler;

    private Button mBtnCancel;
    Button mBtnDownload;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_update_introduction);

        mBtnCancel = (Button) findViewById(R.id.button_cancel);
        mBtnDownload = (Button) findViewById(R.id.button_download);

        textViewIntroduce = (TextView) findViewById(R.id.text_introduce);
        textViewLine1 = (TextView) findViewById(R.id.line1);
        textViewLine2 = (TextView) findViewById(R.id.line2);
        textViewLine3 = (TextView) findViewById(R.id.line3);
        textViewLine4 = (TextView) findViewById(R.id.line4);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Length of the layout's own label, so the spans below cover only the appended size and
        // unit.
        int start = textViewLine4.getText().length();

        // package size in bytes, shown in GB
        String packSize = decimalFormat.format(Float.parseFloat(
                SystemUpdateProxy.getSystemUpdateInstance().m_str_size) / 1024 / 1024 / 1024);

        // m_str_size must parse as a float or parseFloat throws. For example, "2147483648" / 1024
        // / 1024 / 1024 = 2.0, formatted as "2.00", giving the label followed by "2.00g".
        String str = textViewLine4.getText() + String.valueOf(packSize) + "g";
        int end = str.length();

        SpannableString spannableString = new SpannableString(str);
        // Opaque red and bold are applied over the half-open range from start to end.
        spannableString.setSpan(new ForegroundColorSpan(0xffff0000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewLine4.setText(spannableString);
        mBtnCancel.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mHandler = new SystemUpdateDialogHandler(this, this);
        // Starts with the download label. The handler's MSG_FINISH case swaps it for the install
        // label.
        mBtnDownload.setText(this.getString(
                R.string.update_dialog_text_download));
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);

    }

    public void onClick(View v) {

        // Only the two buttons register this listener, so any other id is the download button.
        if (v.getId() == R.id.button_cancel) {
            this.finish();
        } else {
            SystemUpdateProxy.startDownload();
            this.finish();
        }
    }

    static class SystemUpdateDialogHandler extends Handler {
        Activity mActivity;
        final ActivitySystemUpdateIntroduction outer;

        public SystemUpdateDialogHandler(ActivitySystemUpdateIntroduction activitySystemUpdateIntroduction, Activity activity) {
            outer = activitySystemUpdateIntroduction;
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ActivitySystemUpdateIntroduction.MSG_FINISH:
                // Uses outer's getString, since the Handler has no resources of its own.
                outer.mBtnDownload.setText(outer.getString(R.string.update_dialog_text_install));
                break;

            }
        }
    }
}
