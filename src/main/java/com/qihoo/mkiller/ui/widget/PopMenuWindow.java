/*
 * A popup menu anchored to a view, with five items and a new-message badge. onCreate, an override
 * of the base-class hook, inflates the menu, sizes it and shows the badge when a stored preference
 * flag is set. refreshNewMsg re-reads that flag, and mUiHandler lets other code toggle the badge
 * by message. setOnClickListener and the handler both touch views created in onCreate, so they
 * need it to have run first.
 */
package com.qihoo.mkiller.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.mkiller.R;
import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

public class PopMenuWindow extends AbsPopupWindow {

	/**
	 * Message codes for mUiHandler: 0 shows the badge, 1 hides it with INVISIBLE.
	 */
	final public static int MSG_NEW_MSG_GUIDE_VISIBLE = 0;
	final public static int MSG_NEW_MSG_GUIDE_INVISIBLE = 1;

	public ImageView mNewMsg;

	public Handler mUiHandler = null;

	private LinearLayout mSettingLayout;
	private LinearLayout mUpdateLayout;
	private LinearLayout mHelpLayout;
	private LinearLayout mFeedbackLayout;
	private LinearLayout mAboutLayout;

	private Activity mActivity;
	private Context mContext;

	private View root, mDividerSetting;

	@Override
	protected void onCreate() {
		// Inflated with no parent, so root normally has no layout params and the branch below
		// supplies WRAP_CONTENT ones.
		root = LayoutInflater.from(mAnchor.getContext()).inflate(
				R.layout.popmenu_layout, null);
		setContentView(root);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root
				.getLayoutParams();
		if (params == null) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Width is always taken from a dimension resource, whatever the params held; height always
		// wraps content.
		params.width = mAnchor.getContext().getResources()
				.getDimensionPixelSize(R.dimen.popmenu_window_width);
		params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(params);
		mSettingLayout = (LinearLayout) root.findViewById(R.id.menu_setting);
		mDividerSetting =  root.findViewById(R.id.popmenu_divider_setting);
		mUpdateLayout = (LinearLayout) root.findViewById(R.id.menu_update);
		mFeedbackLayout = (LinearLayout) root
				.findViewById(R.id.menu_feedback);
		mAboutLayout = (LinearLayout) root.findViewById(R.id.menu_about);
		mHelpLayout = (LinearLayout) root.findViewById(R.id.menu_help);

		mNewMsg = (ImageView) root.findViewById(R.id.main_update_new_msg);

		// The badge is only ever made visible here; when the flag is false it keeps the visibility
		// set in the layout.
		if (DefaultSharedPrefWrapper.get().getBoolean(
				"key_popup_menu_sms_intercept_guide", false)) {
			mNewMsg.setVisibility(View.VISIBLE);
		}
	}

	public void refreshNewMsg() {
		if (DefaultSharedPrefWrapper.get().getBoolean(
				"key_popup_menu_sms_intercept_guide", false)) {
			mNewMsg.setVisibility(View.VISIBLE);
		} else {
			// Hides with INVISIBLE rather than GONE, so the badge keeps its space in the menu row.
			if (mNewMsg.getVisibility() == View.VISIBLE) {
				mNewMsg.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * root must exist, so this requires onCreate to have run. All five items share one listener,
	 * which can tell them apart by view id (the R.id.menu_* ids that MainFragment.onClick matches).
	 */
	public void setOnClickListener(final View.OnClickListener listener) {

		root.findViewById(R.id.menu_setting)
		.setOnClickListener(listener);
		root.findViewById(R.id.menu_update)
				.setOnClickListener(listener);
		root.findViewById(R.id.menu_help)
				.setOnClickListener(listener);
		root.findViewById(R.id.menu_feedback)
				.setOnClickListener(listener);
		root.findViewById(R.id.menu_about)
				.setOnClickListener(listener);
	}

	public PopMenuWindow(Context ctx, View anchor) {
		super(anchor, false, true, null, false);
		// ctx must be an Activity or the cast throws ClassCastException; mContext is taken from
		// the anchor instead.
		mActivity = (Activity) ctx;
		mContext = mAnchor.getContext();
		// A Handler built without a Looper argument binds to the constructing thread's Looper, so
		// this must be built on a thread that has one, and messages are then handled on that
		// thread.
		mUiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_NEW_MSG_GUIDE_VISIBLE:
					// Relies on onCreate having already assigned mNewMsg.
					mNewMsg.setVisibility(View.VISIBLE);
					break;

				case MSG_NEW_MSG_GUIDE_INVISIBLE:
					mNewMsg.setVisibility(View.INVISIBLE);
					break;
				}
			}
		};
	}

}
