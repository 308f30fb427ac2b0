/*
 * Standard dialog built from one fixed layout, with a title bar, message text, a content area, a
 * three-button bottom bar and an optional checkbox row. The constructor sets the layout and binds
 * every view, so all setters work right after construction, and the fluent ones return this for
 * chaining. At first, all three bottom buttons and the right title image dismiss the dialog
 * through one shared listener, until a caller installs its own. Subclasses put their views in
 * contentLayout, and the replace helpers clear a section before they insert new content.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo360.mobilesafe.ui.common.layout.CommonBottomBar1;

public class CommonDialog2 extends SafeDialog2 {

    /**
     * These ids are the bar's view ids. setButtonText, setButtonVisible and setButtonListener
     * compare against them, and any other id is silently ignored.
     */
    public static final int MIDDLE_BUTTON_ID = R.id.common_btn_middle;
    public static final int LEFT_BUTTON_ID = R.id.common_btn_left;
    public static final int RIGHT_BUTTON_ID = R.id.common_btn_right;

    private TextView titleView;
    private TextView messageView;
    private ImageButton leftImageButton;
    private ImageButton rightImageButton;
    

    protected LinearLayout contentLayout;
    private CommonBottomBar1 bottomBar;

    /**
     * Only stored and returned; nothing in this class reads it to change the layout.
     */
    private int buttonsStyle;

    private RelativeLayout titleBar;
    protected LinearLayout bottomLayout;
    private LinearLayout checkBoxLayout;

    /**
     * Field initializers run after the super constructor but before the rest of the constructor
     * body, so this listener already exists when bindViews attaches it.
     */
    private View.OnClickListener clickListener = new DismissClickListener4(this);

    public LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	public int getButtonsStyle() {
        return buttonsStyle;
    }

    public void setButtonsStyle(int style) {
        buttonsStyle = style;
    }

    public CommonDialog2(Context context) {
        super(context, R.style.common_dialog);

        // The layout must be set before bindViews, because findViewById finds nothing until then.
        setContentView(R.layout.common_dialog);
        // Touching outside does not close the dialog; the back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    public CommonDialog2(Context context, CharSequence title, CharSequence msg) {
        this(context);
        titleView.setText(title);
        messageView.setText(msg);
    }

    public CommonDialog2(Context context, int title, int msg) {
        this(context, context.getString(title), context.getString(msg));
    }

    public CommonDialog2 setMiddleButtonText(int id) {
        return setMiddleButtonText(getContext().getString(id));
    }

    public CommonDialog2 setMiddleButtonText(CharSequence str) {
        bottomBar.getMiddleButton().setText(str);
        return this;
    }

    public CommonDialog2 setMiddleButtonListener(View.OnClickListener listener) {
        bottomBar.getMiddleButton().setOnClickListener(listener);
        return this;
    }

    public CommonDialog2 setLeftButtonText(int id) {
        return setLeftButtonText(getContext().getString(id));
    }

    public CommonDialog2 setLeftButtonText(CharSequence str) {
        bottomBar.getLeftButton().setText(str);
        return this;
    }

    public CommonDialog2 setLeftButtonListener(View.OnClickListener listener) {
        bottomBar.getLeftButton().setOnClickListener(listener);
        return this;
    }

    public CommonDialog2 setRightButtonText(int id) {
        return setRightButtonText(getContext().getString(id));
    }

    /**
     * Unlike the left and middle setters, every right-button setter also forces that button to
     * VISIBLE.
     */
    public CommonDialog2 setRightButtonText(CharSequence str) {
        bottomBar.getRightButton().setVisibility(View.VISIBLE);
        bottomBar.getRightButton().setText(str);
        return this;
    }

    public CommonDialog2 setRightButtonListener(View.OnClickListener listener) {
        bottomBar.getRightButton().setVisibility(View.VISIBLE);
        bottomBar.getRightButton().setOnClickListener(listener);
        return this;
    }

    /**
     * Supplying a listener replaces the default dismiss listener, so the new listener must dismiss
     * the dialog itself if that is wanted.
     */
    public CommonDialog2 setMiddleButton(String str, View.OnClickListener listener) {
        bottomBar.getMiddleButton().setText(str);
        bottomBar.getMiddleButton().setOnClickListener(listener);
        return this;
    }

    public CommonDialog2 setLeftButton(String str, View.OnClickListener listener) {
        bottomBar.getLeftButton().setText(str);
        bottomBar.getLeftButton().setOnClickListener(listener);
        return this;
    }

    public CommonDialog2 setRightButton(String str, View.OnClickListener listener) {
        bottomBar.getRightButton().setVisibility(View.VISIBLE);
        bottomBar.getRightButton().setText(str);
        bottomBar.getRightButton().setOnClickListener(listener);
        return this;
    }

    /**
     * The listener is attached before setChecked(true). If the box was unchecked, it fires at once
     * with true, and callers should expect that first call.
     */
    public CommonDialog2 setCheckBox(String str, CompoundButton.OnCheckedChangeListener listener) {
        checkBoxLayout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) checkBoxLayout.findViewById(R.id.id_checkbox_text);
        tv.setText(str);

        CheckBox ck = (CheckBox) checkBoxLayout.findViewById(R.id.id_checkbox);
        ck.setOnCheckedChangeListener(listener);
        ck.setChecked(true);
        return this;
    }
    
    public CommonBottomBar1 getBottomBar() {
        return bottomBar;
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    /**
     * Updates both the window title and the layout's own title view so that they agree; the int
     * overload resolves the text and comes here.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessageAutoLinkMask(int mask) {
        messageView.setAutoLinkMask(mask);
    }

    public CommonDialog2 setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }

    public CommonDialog2 setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    /**
     * These id-based methods never force visibility. Hiding uses GONE, so the bar lays out the
     * remaining buttons as if the hidden one were absent.
     */
    public void setButtonText(int buttonId, int resId) {
        if (buttonId == MIDDLE_BUTTON_ID) {
            bottomBar.getMiddleButton().setText(resId);
        } else if (buttonId == LEFT_BUTTON_ID) {
            bottomBar.getLeftButton().setText(resId);
        } else if (buttonId == RIGHT_BUTTON_ID) {
            bottomBar.getRightButton().setText(resId);
        }
    }

    public void setButtonVisible(int buttonId, boolean visible) {
        if (buttonId == MIDDLE_BUTTON_ID) {
            bottomBar.getMiddleButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (buttonId == LEFT_BUTTON_ID) {
            bottomBar.getLeftButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (buttonId == RIGHT_BUTTON_ID) {
            bottomBar.getRightButton().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonListener(int buttonId, View.OnClickListener listener) {
        if (buttonId == MIDDLE_BUTTON_ID) {
            bottomBar.getMiddleButton().setOnClickListener(listener);
        } else if (buttonId == LEFT_BUTTON_ID) {
            bottomBar.getLeftButton().setOnClickListener(listener);
        } else if (buttonId == RIGHT_BUTTON_ID) {
            bottomBar.getRightButton().setOnClickListener(listener);
        }
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * The layout is inflated without a parent, so the XML root's layout params are not applied.
     * The view is appended after any existing content.
     */
    public View inflateContent(int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        contentLayout.addView(view);
        return view;
    }

    public void addContent(View child) {
        contentLayout.addView(child);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.common_txt_title);
        messageView = (TextView) findViewById(R.id.common_txt_content);
        leftImageButton = (ImageButton) findViewById(R.id.common_img_title_left);
        rightImageButton = (ImageButton) findViewById(R.id.common_img_title_right);
        titleBar = (RelativeLayout) findViewById(R.id.common_ll_title_bar);
        contentLayout = (LinearLayout) findViewById(R.id.common_ll_content);

        bottomLayout = (LinearLayout) findViewById(R.id.common_ll_bottom);
        bottomBar = (CommonBottomBar1) findViewById(R.id.common_btn_bar);
        // The bar's buttons are fetched only after initButtons has been called, both here and in
        // every setter, since bindViews runs in the constructor.
        bottomBar.initButtons();
        checkBoxLayout = (LinearLayout) findViewById(R.id.id_checkbox_main);
        // The left title image gets no listener; only the right one and the three bottom buttons
        // dismiss.
        rightImageButton.setOnClickListener(clickListener);

        bottomBar.getMiddleButton().setOnClickListener(clickListener);
        bottomBar.getLeftButton().setOnClickListener(clickListener);
        bottomBar.getRightButton().setOnClickListener(clickListener);

        // Button spacing is 16 dp converted to pixels for the screen density.
        bottomBar.setBtnMargin(ViewUtils.dpToPx(getContext(), 16.0F));
    }

    /**
     * Both replace helpers clear the container first, so afterwards it holds only the new view or
     * the inflated layout.
     */
    private void replaceChildren(ViewGroup container, View child) {
        container.removeAllViews();
        container.addView(child);
    }

    private void replaceChildrenWithLayout(ViewGroup container, int layoutId) {
        container.removeAllViews();
        // Passing the container as root attaches the inflated views to it directly and keeps their
        // XML layout params.
        getLayoutInflater().inflate(layoutId, container);
    }

    /**
     * Padding is saved before the background is swapped and then restored, because setting a
     * background resource can replace the padding with the drawable's own.
     */
    public void hideTitleBar() {
        LinearLayout containerParent = (LinearLayout) findViewById(R.id.common_ll_content_parent);
        int leftPadding = containerParent.getPaddingLeft();
        int topPadding = containerParent.getPaddingTop();
        int rightPadding = containerParent.getPaddingRight();
        int bottomPadding = containerParent.getPaddingBottom();
        containerParent.setBackgroundResource(R.drawable.common_dialog_bg_notitle);
        containerParent.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        titleBar.setVisibility(View.GONE);
    }

    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void setTitleLayout(int layoutId) {
        replaceChildrenWithLayout(titleBar, layoutId);
    }

    public void setContentLayout(int layoutId) {
        replaceChildrenWithLayout(contentLayout, layoutId);
    }

    public void setBottomLayout(int layoutId) {
        replaceChildrenWithLayout(bottomLayout, layoutId);
    }

    public void setTitleContent(View view) {
        replaceChildren(titleBar, view);
    }

    public void setContent(View view) {
        replaceChildren(contentLayout, view);
    }

    public void setBottomContent(View view) {
        replaceChildren(bottomLayout, view);
    }
}
