/*
 * Reports an $on_pay event. It first writes amount and, when non-empty, item into the caller's
 * properties map in place, then passes that map to StatAgent.onEventWithMap; the map must be
 * non-null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

final class PaymentTask extends BaseTask {
	final String item;
	final Map properties;
	final double amount;
	final Context context;

	PaymentTask(String item, Map properties, double amount, Context context) {
		super(false);
		this.item = item;
		this.properties = properties;
		this.amount = amount;
		this.context = context;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(item)) {
			properties.put("item", item);
		}
		properties.put("amount", amount);
		StatAgent.onEventWithMap(context, "$on_pay", properties);
	}
}
