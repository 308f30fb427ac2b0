/*
 * Feedback form: it shows an MD5 hash of the device id, accepts an advice text and a contact
 * number, and uploads them. The upload button first checks for a network connection and validates
 * the input. It then runs Feedback.SendReq on a worker thread, which posts begin and end messages
 * to UiHandler. UiHandler shows a loading dialog on begin, then dismisses it, shows a success
 * toast and finishes the activity on end. The content and number fields hand the input from the
 * click handler to the worker thread.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.statistic.Feedback;
import com.qihoo.mkiller.ui.dialog.LoadingDialog;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SecurityUtil;
import com.qihoo.mkiller.util.SystemUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	private final static String TAG = FeedbackActivity.class.getSimpleName();

	/**
	 * Set to this activity in onCreate; UiHandler uses it as the Context for its toast.
	 */
	protected Context mContext = null;

	/**
	 * Message codes sent from the upload thread to UiHandler; they are handled only by
	 * UiHandler.handleMessage.
	 */
	private final static int MSG_UI_BEGIN_UPLOAD = 1;
	private final static int MSG_UI_END_UPLOAD = 2;
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and its messages may touch views and dialogs.
	 */
	Handler mUiHandler = new UiHandler(this);
	/**
	 * Created lazily on the first begin message and reused for any later upload.
	 */
	LoadingDialog mFixingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;
		TitleBar title = (TitleBar) this.findViewById(android.R.id.title);
		title.mTitle.setTextColor(
				getResources().getColor(R.color.titlebar_text));
		title.mLeftBtn.setOnClickListener(this);
		// Giving the title focus at start keeps the two EditTexts unfocused, so their hints stay
		// visible until the user taps one.
		title.mTitle.setFocusable(true);
		title.mTitle.setFocusableInTouchMode(true);
		title.mTitle.requestFocus();
		title.setImgTitleVisible(false);
		title.setTitleVisible(true);
		String devId = SystemUtils.getDeviceId(mContext);
		TextView deviceid = (TextView) findViewById(R.id.feedback_deviceid);
		// Only the MD5 hash of the device id is shown; the upload sends the same hash.
		String deviceidID = SecurityUtil.getMD5(devId);
		deviceid.setText(deviceidID);

		final EditText advice = (EditText) findViewById(R.id.feedback_issues);
		// The hint is cleared while the field has focus and restored on blur.
		advice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					advice.setHint("");
				} else {
					advice.setHint(R.string.advice_defaut_hint);
				}
			}
		});
		advice.clearFocus();
		final EditText qq = (EditText) findViewById(R.id.feedback_qq);
		qq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					qq.setHint("");
				} else {
					qq.setHint(R.string.number_defaut_hint);
				}
			}
		});
		qq.clearFocus();
		final Context context = this;
		Button upload = (Button) findViewById(R.id.feedback_button);
		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isConnect(context)) {
					Toast.makeText(context, App.getAppCtx().getString(R.string.network_tips), Toast.LENGTH_SHORT).show();
					return;
				}
				// Written to fields, not locals, because the worker thread started below reads
				// them after this handler returns.
				content = advice.getText().toString();
				number = qq.getText().toString();
				// The number must be 5 to 16 digits and the advice must be non-empty: "12345"
				// passes, "1234" is too short, "12a45" fails the digit check, and a 17-digit
				// number is too long.
				if (content.length() <= 0 || number.length() < 5
						|| number.length() > 16 || !isValidateNumber(number)) {
					Toast.makeText(context, App.getAppCtx().getString(R.string.advice_content_tips),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// SendReq runs off the main thread. The end message is posted only after SendReq
				// returns; if it throws, the end message is never posted and the loading dialog
				// stays up.
				new Thread(new Runnable() {
					@Override
					public void run() {

						mUiHandler.obtainMessage(MSG_UI_BEGIN_UPLOAD)
								.sendToTarget();
						// The uploaded text is the hashed device id, a space and the advice,
						// followed by the number and the current log content from
						// Qlog.getLogContent.
						Feedback
								.getInstance(context)
								.SendReq(
										SecurityUtil.getMD5(
												SystemUtils.getDeviceId(App
														.getAppCtx()))
												+ " " + content, number,
										Qlog.getLogContent());
						mUiHandler.obtainMessage(MSG_UI_END_UPLOAD)
								.sendToTarget();
					}
				}).start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn: {
			FeedbackActivity.this.finish();
			break;
		}
		default:
			break;
		}

	}

	protected String content;

	protected String number;

	/**
	 * Returns true only when the whole string is one or more ASCII or Unicode digits. A null
	 * string and an empty string both return false, because the pattern needs at least one digit
	 * and matches() checks the entire input.
	 */
	public static boolean isValidateNumber(String str) {
		boolean result = false;
		try {
			String regex = "[\\d]+";
			if (str != null) {
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(str);
				result = matcher.matches();
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Returns true when an active network exists and reports itself available. No active network,
	 * or any exception such as a missing ConnectivityManager, returns false.
	 */
	public static boolean isConnect(Context context) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager conManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null) {
				bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
			}
		} catch (Exception e) {

		}
		return bisConnFlag;
	}

	/**
	 * Keeps a strong reference to the activity and reads its fields directly, so every message
	 * runs against that one instance.
	 */
	final class UiHandler extends Handler {
		private final FeedbackActivity activity;

		UiHandler(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UI_BEGIN_UPLOAD:
				// A single dialog is reused across uploads; show() is skipped while the dialog is
				// visible or the activity is finishing, which avoids showing it on a window that
				// is going away.
				if (activity.mFixingDialog == null) {
					activity.mFixingDialog = new LoadingDialog(activity);
					activity.mFixingDialog.setTitleBarVisible(false);
				}
				activity.mFixingDialog.setMsg(activity.getResources().getString(
						R.string.upload_tips));
				if (!activity.mFixingDialog.isShowing() && !activity.isFinishing())
					activity.mFixingDialog.show();
				break;

			case MSG_UI_END_UPLOAD:
				// The dismiss is wrapped in its own try because the activity's window may already
				// be gone. The success toast and finish() follow for every end message, whatever
				// SendReq did.
				if (activity.mFixingDialog != null) {
					try {
						activity.mFixingDialog.dismiss();
					} catch (Exception e) {
					}
				}
				Toast.makeText(activity.mContext, App.getAppCtx().getString(R.string.advice_sent_success),
						Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			}
		}
	}
}
