/*
 * A configurable dialog built on one layout that has a title bar, a message, a content area and up
 * to three buttons. The base constructor binds every view into public fields, and the other
 * constructors add a title and a message from resources or text. Callers then address buttons by
 * their layout ids, append views to the content area and can pull in a progress bar on demand.
 * show() logs failures instead of throwing them.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.mkiller.R;

public class DialogFactory extends Dialog {
	/**
	 * Kept for formatting string resources in setMessageFormat.
	 */
	public Context context;
	public TextView titleText;
	public ImageView titleIcon;
	public TextView messageText;
	public TextView diagnosticPrefix;
	public TextView diagnosticText;
	public LinearLayout contentLayout;
	public LinearLayout contentBody;
	public LinearLayout titleBar;
	public Button leftButton;
	public Button middleButton;
	public Button rightButton;
	public LinearLayout buttonsBar;
	public LayoutInflater inflater;
	public View spaceView;
	public View dividerView;
	public ScrollView scrollView;
	public LinearLayout listItem;
	public LinearLayout singleListItem;
	public ImageView contentIcon;
	public ProgressBar progressBar;

	/**
	 * The only valid buttonId values for the button setters; any other id matches no branch and
	 * the call does nothing.
	 */
	public static final int btnLeftId = R.id.btn_left;
	public static final int btnMiddleId = R.id.btn_middle;
	public static final int btnRightId = R.id.btn_right;

	public DialogFactory(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_factory);
		this.context = context;
		inflater = getLayoutInflater();
		titleText = (TextView) findViewById(R.id.dialog_factory_title);
		titleIcon = (ImageView) findViewById(R.id.dialog_factory_title_icon);
		messageText = (TextView) findViewById(R.id.dialog_factory_msg);
		diagnosticPrefix = (TextView) findViewById(R.id.dialog_factory_msg_diagnostic_prefix);
		diagnosticText = (TextView) findViewById(R.id.dialog_factory_msg_diagnostic);
		contentLayout = (LinearLayout) findViewById(R.id.dialog_factory_content);
		leftButton = (Button) findViewById(R.id.btn_left);
		middleButton = (Button) findViewById(R.id.btn_middle);
		rightButton = (Button) findViewById(R.id.btn_right);
		// Inflated without a parent, so neither view is in the dialog until something adds it.
		spaceView = inflater.inflate(R.layout.dialog_space, null);
		dividerView = inflater.inflate(R.layout.divider,null);
		buttonsBar = (LinearLayout) findViewById(R.id.btns_bar);
		titleBar = (LinearLayout) findViewById(R.id.dialog_title_bar);
		contentBody = (LinearLayout) findViewById(R.id.dialog_content);
		listItem = (LinearLayout) findViewById(R.id.dialog_list_item);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		singleListItem = (LinearLayout) findViewById(R.id.dialog_single_list_item);
		contentIcon = (ImageView) findViewById(R.id.dialog_content_icon);
		// Unlike CommonDialog, touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);
	}

	public DialogFactory(Context context, int titleRes, int messageRes) {
		this(context);

		// Zero or a negative value means no title, leaving the title text as the layout defines
		// it.
		if (titleRes > 0) {
			setTitle(titleRes);
		}

		if (messageRes > 0) {
			setMessageResource(messageRes);
		}
	}

	/**
	 * messageExpType becomes the single format argument passed to setMessageFormat.
	 */
	public DialogFactory(Context context, int titleRes, int messageRes,
			String messageExpType) {
		this(context);

		if (titleRes > 0) {
			setTitle(titleRes);
		}

		if (messageRes > 0) {
			setMessageFormat(messageRes, messageExpType);
		}
	}

	public DialogFactory(Context context, CharSequence title,
			CharSequence message) {
		this(context);
		setTitle(title);
		setMessage(message);
	}

	public DialogFactory(Context context, int titleRes) {
		this(context);

		if (titleRes > 0) {
			setTitle(titleRes);
		}
	}

	public DialogFactory(Context context, CharSequence title) {
		this(context);

		// A null title hides the whole title bar instead of showing empty text.
		if (title != null) {
			setTitle(title);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Resizes contentLayout's parent, the container holding it, to a fixed height in pixels; the
	 * cast requires that parent to be a View.
	 */
	public void setContentHeight(int height) {
		View scrollViewLayout = (View) contentLayout
				.getParent();
		ViewGroup.LayoutParams lpParams = scrollViewLayout.getLayoutParams();
		lpParams.height = height;
		scrollViewLayout.setLayoutParams(lpParams);
	}

	public ProgressBar getProgressBar() {
		// A ViewStub can be inflated only once and then leaves the hierarchy, so the bar is
		// cached; a second lookup by the stub id would no longer find it.
		if (progressBar == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.dialog_factory_progressbar);
			progressBar = (ProgressBar) stub.inflate();
		}

		return progressBar;
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setTitleIcon(Drawable res) {
		titleIcon = (ImageView) findViewById(R.id.dialog_factory_title_icon);
		titleIcon.setVisibility(View.VISIBLE);
		titleIcon.setImageDrawable(res);
	}

	public void setTitleDrawableResource(int resId) {
		// Draws the resource at the left of the title text; the zeros leave the other sides empty.
		titleText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setMessage(CharSequence message) {
		messageText.setText(message);
	}

	public void setMessageResource(int resId) {
		messageText.setText(resId);
	}

	/**
	 * Formats the resource with str as its one argument; for example, a resource "Failed: %1$s"
	 * with "timeout" gives "Failed: timeout".
	 */
	public void setMessageFormat(int id, String str) {
		messageText.setText(context.getString(id, str));
	}

	public void setButtonText(int buttonId, CharSequence text) {
		if (buttonId == btnLeftId) {
			leftButton.setText(text);
		} else if (buttonId == btnMiddleId) {
			middleButton.setText(text);
		} else if (buttonId == btnRightId) {
			rightButton.setText(text);
		}
	}

	public void setButtonTextResource(int buttonId, int resId) {
		if (buttonId == btnLeftId) {
			leftButton.setText(resId);
		} else if (buttonId == btnMiddleId) {
			middleButton.setText(resId);
		} else if (buttonId == btnRightId) {
			rightButton.setText(resId);
		}
	}

	/**
	 * call this method to hide buttons after which there will be no bottom row
	 * in the dialog object.
	 */
	public void hideButtonsBar() {
		buttonsBar.setVisibility(View.GONE);
	}

	/**
	 * Hiding uses GONE, so the button also gives up its space.
	 */
	public void setButtonVisible(int buttonId,boolean visible){
		if (buttonId == btnLeftId) {
			leftButton.setVisibility(visible?View.VISIBLE:View.GONE);
		} else if (buttonId == btnMiddleId) {
			middleButton.setVisibility(visible?View.VISIBLE:View.GONE);
		} else if (buttonId == btnRightId) {
			rightButton.setVisibility(visible?View.VISIBLE:View.GONE);
		}
	}

	public void setButtonListener(int buttonId,
			android.view.View.OnClickListener listener) {
		if (buttonId == btnLeftId) {
			leftButton.setOnClickListener(listener);
		} else if (buttonId == btnMiddleId) {
			middleButton.setOnClickListener(listener);
		} else if (buttonId == btnRightId) {
			rightButton.setOnClickListener(listener);
		}
	}

	/**
	 * Inflating with contentLayout as the root attaches the divider at its end and returns
	 * contentLayout itself, not the divider.
	 */
	public View addDivider(){
		return inflater.inflate(R.layout.divider, contentLayout);
	}

	/* hides the message text. */
	public void hideMessage() {
		messageText.setVisibility(View.GONE);
	}

	/*
	 * inflates a layout and appends it to the content area.
	 */
	public View addContentLayout(int resId) {
		// A null parent drops the layout root's layout_* attributes; addView then appends the view
		// with default params below earlier content.
		View view = inflater.inflate(resId, null);
		contentLayout.addView(view);
		return view;
	}

	/*
	 * add view to dialog
	 */
	public void addContentView(View view) {
		contentLayout.addView(view);

	}

	@Override
	public void show() {
		// Any exception from showing is logged rather than thrown, so callers go on even if the
		// dialog never appeared.
		try {
			super.show();
		} catch (Exception e) {
			AppLog.errorWithThrowable("DialogFactory", "", e);
		}
	}

}
