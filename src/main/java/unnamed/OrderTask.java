/*
 * Builds a transaction map with $transactionId, $currenyType and $currencyAmount, then reports it
 * as an $order event through StatAgent.onEventWithMap.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

final class OrderTask extends BaseTask {
	final String transactionId;
	final String currencyType;
	final double currencyAmount;
	final Context context;

	OrderTask(String transactionId, String currencyType, double currencyAmount, Context context) {
		super(false);
		this.transactionId = transactionId;
		this.currencyType = currencyType;
		this.currencyAmount = currencyAmount;
		this.context = context;
	}

	@Override
	public final void run() {
		// A new map is made on each run, so no caller-owned map is changed, unlike PaymentTask.
		Map map = new HashMap();
		map.put("$transactionId", transactionId);
		map.put("$currenyType", currencyType);
		// The double amount is boxed to a Double when stored in the map.
		map.put("$currencyAmount", currencyAmount);
		StatAgent.onEventWithMap(context, "$order", map);
	}
}
