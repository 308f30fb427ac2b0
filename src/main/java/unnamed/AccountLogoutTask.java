/*
 * Logs the stored account out. It reads the uid and uid_provider preferences written at login,
 * reports them as an $account_logout event at level L9 with CallbackMode.NONE, then clears both
 * preferences.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class AccountLogoutTask extends BaseTask {
	final Context context;

	AccountLogoutTask(Context context) {
		super(true);
		this.context = context;
	}

	@Override
	public final void run() {
		String aid = PrefStore.getString(context, "uid", (String) null);
		String aprov = PrefStore.getString(context, "uid_provider", (String) null);
		// The event is skipped only when both values are empty; one present value is enough to
		// report and clear, and the other is sent as null.
		if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(aprov)) {
			LogUtil2.logWarn("QHStatAgent", "accountId and accountProvider 都为空");
		} else {
			Map map = new HashMap();
			map.put("accountId", aid);
			map.put("accountProvider", aprov);
			StatAgent.onEventWithMapLevel(context, "$account_logout", map,
					DataLevel.L9, CallbackMode.NONE);
			PrefStore.put(context, "uid", (Object) null);
			PrefStore.put(context, "uid_provider", (Object) null);
		}
	}
}
