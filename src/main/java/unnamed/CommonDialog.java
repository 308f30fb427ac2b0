/*
 * Builds a styled dialog from one fixed layout that has a title bar, a remind row, left and right
 * buttons and an optional close icon, and lets callers restyle and fill it. Each constructor first
 * calls initViews, which binds every view and gives all three clickable views a shared listener
 * that only dismisses the dialog. The constructor then applies a title style and a button style,
 * which recolor or hide parts. Callers set texts, listeners and extra content afterwards, and
 * setting a listener on a button replaces the dismissing one. Subclasses extend initViews to
 * insert their own content, and actionButton is the same view as rightButton.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class CommonDialog extends SafeDialog {
	/**
	 * The field initializer runs before the constructor body, so the listener already exists when
	 * initViews attaches it.
	 */
	private final View.OnClickListener dismissListener = new DismissClickListener(
			this);
	protected LinearLayout rootLayout;
	private RelativeLayout titleBar;
	protected TextView titleText;
	protected ImageView titleImage;
	private LinearLayout buttonBar;
	protected TextView leftButton;
	protected View centerDivider;
	protected TextView rightButton;
	protected TextView actionButton;
	protected View closeButton;
	protected TextView remindText;

	/**
	 * Pixel values computed in initViews from 13, 16, 20 and 24 dp, available to subclasses.
	 */
	protected int smallPadding;
	protected int mediumPadding;
	protected int largePadding;
	protected int xLargePadding;

	private ButtonStyle buttonStyle;

	public CommonDialog(Context context) {
		super(context, R.style.common_dialog);
		setCanceledOnTouchOutside(true);
		// initViews must run before the style calls because both switches use views it looks up; a
		// subclass override also runs here, before the subclass's own constructor body.
		initViews();
		applyTitleStyle(TitleStyle.TITLE_STYLE_TYPE_BLACK);
		applyButtonStyle(ButtonStyle.BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN);
	}

	public CommonDialog(Context context, TitleStyle titleStyle,
			ButtonStyle buttonStyle) {
		super(context, R.style.common_dialog);
		setCanceledOnTouchOutside(true);
		initViews();
		applyTitleStyle(titleStyle);
		applyButtonStyle(buttonStyle);
		this.buttonStyle = buttonStyle;
	}

	/**
	 * Every field the setters use is assigned here; subclasses overriding this must call super
	 * first so rootLayout exists before they add content.
	 */
	protected void initViews() {
		setContentView(R.layout.inner_common_dialog_notice_base);

		rootLayout = (LinearLayout) findViewById(R.id.common_dialog_root);
		titleBar = (RelativeLayout) findViewById(R.id.common_dialog_title);
		titleText = (TextView) findViewById(R.id.common_dialog_title_text);
		titleImage = (ImageView) findViewById(R.id.common_dialog_title_img);

		closeButton = findViewById(R.id.common_dialog_title_right_top_close);
		closeButton.setOnClickListener(dismissListener);

		remindText = (TextView) findViewById(R.id.common_dialog_remind_row);

		buttonBar = (LinearLayout) findViewById(R.id.common_dialog_button);
		leftButton = (TextView) findViewById(R.id.common_dialog_button_left);
		leftButton.setOnClickListener(dismissListener);
		centerDivider = findViewById(R.id.common_dialog_button_center_divider);
		rightButton = (TextView) findViewById(R.id.common_dialog_button_right);
		rightButton.setOnClickListener(dismissListener);
		// actionButton aliases rightButton, so the single-button styles and the setAction* calls
		// act on the right button, and setActionListener replaces any listener set by
		// setRightListener.
		actionButton = rightButton;

		smallPadding = DisplayUtil.dipToPx(getContext(), 13.0F);
		mediumPadding = DisplayUtil.dipToPx(getContext(), 16.0F);
		largePadding = DisplayUtil.dipToPx(getContext(), 20.0F);
		xLargePadding = DisplayUtil.dipToPx(getContext(), 24.0F);
	}

	/**
	 * Inserts at index 1, right after rootLayout's first child, so each later call lands above
	 * earlier ones: adding A and then B yields the first child, then B, then A.
	 */
	public void addContentView(View contentView) {
		rootLayout.addView(contentView, 1);
	}

	public void addContentLayout(int layoutRes) {
		// Inflated with no parent, so layout_* attributes on the layout's root are dropped and
		// addView supplies default layout params.
		final View view = getLayoutInflater().inflate(layoutRes, null);
		rootLayout.addView(view, 1);
	}

	/**
	 * Only hides or recolors, and no case makes a view visible again except the close button, so
	 * after TITLE_STYLE_TYPE_NONE hides the bar a later style won't bring it back; use
	 * setTitleBarVisible for that. A null style throws NullPointerException at the switch, and
	 * TITLE_STYLE_TYPE_IMG_BLACK has no case and changes nothing.
	 */
	public void applyTitleStyle(TitleStyle titleStyle) {
		switch (titleStyle) {
		case TITLE_STYLE_TYPE_GREEN:
			titleText.setTextColor(getContext().getResources().getColor(
					R.color.inner_common_dialog_base_title_text_color_green));
			break;
		case TITLE_STYLE_TYPE_RED:
			titleText.setTextColor(getContext().getResources().getColor(
					R.color.inner_common_dialog_base_title_text_color_red));
			break;
		case TITLE_STYLE_TYPE_GREEN_CLOSABLE:
			closeButton.setVisibility(View.VISIBLE);
			titleText.setTextColor(getContext().getResources().getColor(
					R.color.inner_common_dialog_base_title_text_color_green));
			break;
		case TITLE_STYLE_TYPE_RED_CLOSABLE:
			closeButton.setVisibility(View.VISIBLE);
			titleText.setTextColor(getContext().getResources().getColor(
					R.color.inner_common_dialog_base_title_text_color_red));
			break;
		case TITLE_STYLE_TYPE_NONE:
			titleBar.setVisibility(View.GONE);
			break;
		case TITLE_STYLE_TYPE_BLACK:
			titleText.setTextColor(getContext().getResources().getColor(
					R.color.c_tx_1));
			break;
		case TITLE_STYLE_TYPE_BLACK_CLOSABLE:
			titleText.setTextColor(getContext().getResources().getColor(
					R.color.c_tx_1));
			closeButton.setVisibility(View.VISIBLE);
			break;
		case TITLE_STYLE_TYPE_ONLY_CLOSEABLE:
			titleText.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Like applyTitleStyle, this only hides or recolors; the single styles hide the left button
	 * and divider and style actionButton, the right button, as the only one left. A null style
	 * throws at the switch.
	 */
	public void applyButtonStyle(ButtonStyle buttonStyle) {
		switch (buttonStyle) {
		case BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN:
			leftButton
					.setTextColor(getContext()
							.getResources()
							.getColorStateList(R.color.dialog_gray_btn_text_color));
			rightButton
					.setTextColor(getContext()
							.getResources()
							.getColorStateList(R.color.dialog_greeen_btn_text_color));
			break;
		case BTN_STYLE_TYPE_LEFT_GREEN_RIGHT_GRAY:
			leftButton
					.setTextColor(getContext()
							.getResources()
							.getColorStateList(R.color.dialog_greeen_btn_text_color));
			rightButton
					.setTextColor(getContext()
							.getResources()
							.getColorStateList(R.color.dialog_gray_btn_text_color));
			break;
		case BTN_STYLE_TYPE_SINGLE_GREEN:
			actionButton.setBackgroundResource(R.drawable.common_dialog_single_btn_bg);
			leftButton.setVisibility(View.GONE);
			centerDivider.setVisibility(View.GONE);
			actionButton.setTextColor(getContext().getResources().getColorStateList(R.color.dialog_greeen_btn_text_color));
			break;
		case BTN_STYLE_TYPE_SINGLE_GRAY:
			actionButton.setBackgroundResource(R.drawable.common_dialog_single_btn_bg);
			leftButton.setVisibility(View.GONE);
			centerDivider.setVisibility(View.GONE);
			actionButton.setTextColor(getContext().getResources().getColorStateList(R.color.dialog_gray_btn_text_color));
			break;
		case BTN_STYLE_TYPE_NONE:
			buttonBar.setVisibility(View.GONE);
			break;
		case BTN_STYLE_TYPE_SINGLE_BGGREEN_TEXTWHITE:
			actionButton.setBackgroundResource(R.drawable.inner_style_btn_1_selector);
			leftButton.setVisibility(View.GONE);
			centerDivider.setVisibility(View.GONE);
			actionButton.setTextColor(getContext().getResources().getColorStateList(R.color.inner_style_btn_1_text_color_selector));
			break;
		default:
			break;
		}
	}

	public void setTitleResource(int resId) {
		setTitleText(getContext().getString(resId));
	}

	public void setTitleText(CharSequence text) {
		titleText.setText(text);
	}
	
	public void setTitleBarVisible(boolean visible) {
		titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCloseVisible(boolean visible) {
		if(closeButton != null) {
			closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setTitleTextVisible(boolean visible) {
		titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setRemindResource(int resId) {
		setRemindText(getContext().getString(resId));
	}

	public void setRemindText(CharSequence text) {
		remindText.setText(text);
	}

	@Override
	public void setTitle(int resId) {
		setTitleResource(resId);
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitleText(title);
	}

	public void setCloseVisibility(int visibility) {
		closeButton.setVisibility(visibility);
	}
	
	/**
	 * Reveals the image view only when given a resource; nothing in this class hides it again.
	 */
	public void setTitleImageResource(int resId) {
		if(titleImage != null) {
			titleImage.setVisibility(View.VISIBLE);
			titleImage.setImageResource(resId);
		}
	}

	/**
	 * Any value other than VISIBLE, including GONE, becomes INVISIBLE, so the remind row keeps its
	 * space and the layout below it does not shift.
	 */
	public void setRemindVisibility(int visibility) {
		if (visibility != View.VISIBLE) {
			visibility = View.INVISIBLE;
		}
		remindText.setVisibility(visibility);
	}

	public void setLeftButtonTextResource(int resId) {
		setLeftButtonText(getContext().getString(resId));
	}

	public void setLeftButtonText(CharSequence text) {
		leftButton.setText(text);
	}

	public void setRightButtonTextResource(int resId) {
		setRightButtonText(getContext().getString(resId));
	}

	public void setRightButtonText(CharSequence text) {
		rightButton.setText(text);
	}

	public void setActionButtonTextResource(int resId) {
		setActionButtonText(getContext().getString(resId));
	}

	public void setActionButtonText(CharSequence text) {
		actionButton.setText(text);
	}

	/**
	 * Both hide setters drive the shared divider, so its visibility follows whichever of the two
	 * ran last.
	 */
	public void setLeftButtonHidden(boolean isHidden) {
		leftButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		centerDivider.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}

	public void setRightButtonHidden(boolean isHidden) {
		rightButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		centerDivider.setVisibility(isHidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * Takes a color resource id, not a color value; it is resolved through the context's
	 * resources.
	 */
	public void setLeftButtonColor(int colorRes) {
		leftButton.setTextColor(getContext().getResources().getColor(colorRes));
	}

	public void setRightButtonColor(int colorRes) {
		rightButton.setTextColor(getContext().getResources()
				.getColor(colorRes));
	}

	/**
	 * Replaces the dismiss listener from initViews, so the dialog stays open on click unless the
	 * new listener dismisses it.
	 */
	public void setLeftListener(View.OnClickListener leftListener) {
		leftButton.setOnClickListener(leftListener);
	}

	public void setRightListener(View.OnClickListener rightListener) {
		rightButton.setOnClickListener(rightListener);
	}

	public void setActionListener(View.OnClickListener rightListener) {
		actionButton.setOnClickListener(rightListener);
	}
	
	public TextView getLeftButton() {
		return leftButton;
	}

	public TextView getRightButton() {
		return rightButton;
	}
	
	public TextView getActionButton() {
		return actionButton;
	}

	/**
	 * A null listener is ignored, so passing null keeps the current listener rather than clearing
	 * it.
	 */
	public void setCloseListener(View.OnClickListener closeListener) {
		if (closeButton != null && closeListener != null) {
			closeButton.setOnClickListener(closeListener);
		}
	}
}
