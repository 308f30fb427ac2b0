package com.qihoo.mkiller.systemupdate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;

/**
 * 拉起系统升级界面：启动服务器下发的系统升级 action，一秒后在其上显示引导说明
 */
public class ActionPopupSystemActivity implements UpdateTranslation.Action {
	public static final String TAG = "ActionPopupSystemActivity";

	@Override
	public void execute(UpdateTranslation update_translation) {
		SystemUpdateProxy.getSystemUpdateInstance().loadV5DownloadInfoFromLocal();
		String action = SystemUpdateProxy.getSystemUpdateInstance().m_str_popup_activity;

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(action);
		try {
			App.getAppCtx().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Qlog.i(TAG, "no activity for " + action);
			return;
		}

		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent guide = new Intent(App.getAppCtx(), ActivitySystemUpdateGuide.class);
				guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				guide.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				App.getAppCtx().startActivity(guide);
			}
		}, 1000);
	}
}
