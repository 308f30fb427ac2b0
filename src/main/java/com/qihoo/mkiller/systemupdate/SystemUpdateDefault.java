/*
 * Update variant whose getDeviceInfoEx adds nothing, leaving the UI fields empty.
 */
package com.qihoo.mkiller.systemupdate;

import android.content.Context;

public class SystemUpdateDefault extends SystemUpdateBase {

	public SystemUpdateDefault(Context context) {
		super(context);
	}

	@Override
	protected void getDeviceInfoEx() {
		return;
	}
}
