/*
 * Dialog variant whose content area holds an edit field with an optional caption above it. Both
 * constructors call this class's bindViews after the base constructor has built the standard
 * layout. It hides the right title image and replaces the content area with the edit layout.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo360.mobilesafe.ui.common.edittext.CommonEditText1;

public class CommonEditDialog extends CommonDialog2 {

    private CommonEditText1 editText;

    private TextView titleView2;

    public CommonEditDialog(Context context) {
        super(context);
        bindViews();
    }

    public CommonEditDialog(Context context, String title) {
        super(context, title, "");
        bindViews();
    }

    public CommonEditDialog(Context context, int title) {
        this(context, context.getString(title));
    }

    /**
     * This does not override the base class's private bindViews, which has already run inside
     * super, so both run, in that order.
     */
    protected void bindViews() {
        getRightImageButton().setVisibility(View.GONE);
        setContentLayout(R.layout.common_edit_text_dialog);
        editText = (CommonEditText1) findViewById(R.id.common_edit);
        titleView2 = (TextView) findViewById(R.id.common_input_title);
    }

    public CommonEditText1 getEditText() {
        return editText;
    }

    public void setTitleText(int resId) {
        titleView2.setText(resId);
        // The caption is hidden with GONE whenever the resulting text is empty, so an empty title
        // takes no space.
        titleView2.setVisibility(TextUtils.isEmpty(titleView2.getText()) ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(CharSequence charSequence) {
        titleView2.setText(charSequence);
        titleView2.setVisibility(TextUtils.isEmpty(titleView2.getText()) ? View.GONE : View.VISIBLE);
    }

    public void setEditText(CharSequence charSequence) {
        editText.setText(charSequence);
        // Moves the cursor to the end of the new text, for example to position 5 after setting
        // "hello".
        editText.setSelection(editText.getText().length());
    }

    public void setEditText(int resId) {
        editText.setText(resId);
        // The resource overload places the cursor the same way, using the length of the text after
        // it has been resolved.
        editText.setSelection(editText.getText().length());
    }
}
