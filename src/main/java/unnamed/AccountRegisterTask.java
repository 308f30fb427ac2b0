/*
 * Reports an $on_register event through StatAgent.onEventWithMap. It first writes accountId and,
 * when non-empty, accountProvider into the caller's properties map in place, so that map must be
 * non-null.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

final class AccountRegisterTask extends BaseTask {
	final String accountProvider;
	final Map properties;
	final String accountId;

	AccountRegisterTask(String accountProvider, Map properties, String accountId) {
		super(false);
		this.accountProvider = accountProvider;
		this.properties = properties;
		this.accountId = accountId;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(accountProvider)) {
			properties.put("accountProvider", accountProvider);
		}
		properties.put("accountId", accountId);
		StatAgent.onEventWithMap(ConfigStore2.getContext(), "$on_register", properties);
	}
}
