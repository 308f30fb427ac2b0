package com.qihoo.mkiller.systemupdate;

import android.content.Intent;

import com.qihoo.mkiller.app.App;

/**
 * 询问是否继续上次未完成的下载
 */
public class ActionIsContinueDownload implements UpdateTranslation.Action {
	@Override
	public void execute(UpdateTranslation update_translation) {
		Intent intent = new Intent(App.getAppCtx(), ActivitySystemUpdateContinueDownload.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		App.getAppCtx().startActivity(intent);
	}
}
