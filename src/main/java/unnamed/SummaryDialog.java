/*
 * Adds a scrollable summary text at index 1 of the base dialog's root, built in code rather than
 * from a layout. CommonDialog's constructor calls initViews, so the text view is created before
 * this class's constructor body runs. setSummaryText then fills the text and turns link handling
 * on or off depending on whether the text carries spans.
 */
package unnamed;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class SummaryDialog extends CommonDialog {

	/**
	 * Has no field initializer, so the value assigned during the super constructor's initViews
	 * call is not overwritten afterwards.
	 */
	private TextView summaryText;

	public SummaryDialog(Context context) {
		this(context, TitleStyle.TITLE_STYLE_TYPE_BLACK,
				ButtonStyle.BTN_STYLE_TYPE_LEFT_GRAY_RIGHT_GREEN);
	}

	public SummaryDialog(Context context, TitleStyle titleStyle,
			ButtonStyle buttonStyle) {
		super(context, titleStyle, buttonStyle);
	}

	@Override
	protected void initViews() {
		super.initViews();

		ScrollView scrollView = new ScrollView(getContext());
		summaryText = new TextView(getContext());
		summaryText
				.setTextColor(getContext().getResources().getColor(
						R.color.inner_common_dialog_base_content_text_color_summary_gray));
		summaryText
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getContext().getResources
								().getDimensionPixelSize(
										R.dimen.inner_common_dialog_base_content_summary_size));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_text_top_margin);
		params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_text_left_margin);
		params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_text_right_margin);
		params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_text_bottom_margin);
		// Weight 1 lets the scroll view take the leftover space along rootLayout's orientation.
		params.weight = 1;

		scrollView.addView(summaryText);
		scrollView.setLayoutParams(params);

		addContentView(scrollView);
	}

	public void setSummaryResource(int resId) {
		setSummaryText(getContext().getString(resId));
	}

	public void setSummaryText(CharSequence text) {
		summaryText.setText(text);
		summaryText.setContentDescription(text);
		// Spanned text may hold clickable spans, which need LinkMovementMethod to respond; plain
		// text clears it. setSummaryResource passes a String, which is not Spanned, so it always
		// takes the plain branch.
		if (text instanceof Spanned) {
			summaryText.setClickable(true);
			summaryText.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			summaryText.setClickable(false);
			summaryText.setMovementMethod(null);
		}
	}

	public TextView getSummaryText() {
		return summaryText;
	}

}
