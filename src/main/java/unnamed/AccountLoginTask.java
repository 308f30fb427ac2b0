/*
 * Saves the account ID and provider to the uid and uid_provider preferences, which
 * AccountLogoutTask and StatUploader.buildParams read later. It then reports them as an
 * $account_login event at level L9 with CallbackMode.NONE.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class AccountLoginTask extends BaseTask {
	final Context context;
	final String accountId;
	final String accountProvider;

	AccountLoginTask(Context context, String accountId, String accountProvider) {
		super(true);
		this.context = context;
		this.accountId = accountId;
		this.accountProvider = accountProvider;
	}

	@Override
	public final void run() {
		PrefStore.put(context, "uid", (Object) accountId);
		PrefStore.put(context, "uid_provider", (Object) accountProvider);
		Map map = new HashMap();
		map.put("accountId", accountId);
		map.put("accountProvider", accountProvider);
		StatAgent.onEventWithMapLevel(context, "$account_login", map,
				DataLevel.L9, CallbackMode.NONE);
	}
}
