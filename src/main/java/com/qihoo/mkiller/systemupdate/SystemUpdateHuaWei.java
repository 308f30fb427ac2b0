/*
 * Update variant that, after the base constructor, fills the UI type and version from a system
 * property, falling back to a fixed version when the property is missing.
 */
package com.qihoo.mkiller.systemupdate;

import android.content.Context;

import com.qihoo.mkiller.util.Qlog;

public class SystemUpdateHuaWei extends SystemUpdateBase {

	public SystemUpdateHuaWei(Context context) {
		super(context);
		getDeviceInfoEx();
		reloadLocalInfoForTest();
	}

	@Override
	protected void getDeviceInfoEx() {
		// Captures the trailing run of digits and dots after a leading word: "ABC_3.1" gives
		// "3.1".
		String emui_version = getPropertyByRegex("ro.build.version.emui", "^\\w+?([\\d\\.]+)$");
		if (!emui_version.equals(""))
		{
			if (m_str_ui_type.equals("")) {
				m_str_ui_type = "emui";
			}
			if (m_str_ui_version.equals("")) {
				m_str_ui_version = emui_version;
			}
		}
		else
		{
			Qlog.i(TAG,"SystemUpdateHuaWei : cannot found property \"ro.build.version.emui\"");
			m_str_ui_type = "emui";
			m_str_ui_version = "1.0.0.0";
		}
	}
}
