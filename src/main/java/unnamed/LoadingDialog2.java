package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;

/**
 * Loading dialog with one message line that does not close on an outside touch. It inherits the
 * guarded show and dismiss from SafeDialog2.
 */
public class LoadingDialog2 extends SafeDialog2 {
    private TextView loadingText;

    public LoadingDialog2(Context context) {
        super(context, R.style.common_dialog);

        // The layout must be set before bindViews looks up the text view, otherwise loadingText
        // would be null.
        setContentView(R.layout.common_loading_circle_dialog);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    public LoadingDialog2(Context context, CharSequence message) {
        this(context);
        loadingText.setText(message);
    }

    public LoadingDialog2(Context context, int message) {
        this(context, context.getString(message));
    }

    private void bindViews() {
        loadingText = (TextView) findViewById(R.id.common_loading_text);
    }

    /**
     * Setting a message always shows the text again, undoing an earlier hideText. The message
     * constructors set the text without touching its visibility.
     */
    public void setMessage(CharSequence message) {
        loadingText.setText(message);
        showText();
    }

    public void hideText() {
        loadingText.setVisibility(View.GONE);
    }

    public void showText() {
        loadingText.setVisibility(View.VISIBLE);
    }
}
