/*
 * Shows a loading animation with a message, with its title bar hidden by default. The message goes
 * to the animation view, and the title text goes to a view that stays hidden until
 * setTitleBarVisible(true).
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.ui.dialog.QihooLoadingAnimView;

public class LoadingDialog extends Dialog {
	public TextView titleText;
	private QihooLoadingAnimView loadingView;

	public LoadingDialog(Context context) {
		super(context, R.style.av_dialog);
		setContentView(R.layout.av_shield_loading_dialog);
		loadingView = (QihooLoadingAnimView) findViewById(R.id.loading);
		titleText = (TextView) findViewById(R.id.dialog_factory_title);
		findViewById(R.id.title_bar_container).setVisibility(View.GONE);
		// Touching outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		titleText.setText(resId);
	}

	public void setMessage(CharSequence message) {
		// toString drops any styling, so only plain text reaches the animation view.
		loadingView.setText(message.toString());
	}

	public void setMessageResource(int resId) {
		loadingView.setText(resId);
	}

	public void setTitleBarVisible(boolean visible) {
		findViewById(R.id.title_bar_container).setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}
}
