/*
 * Decides whether the device meets three conditions: battery at least 30 percent, Wi-Fi available,
 * and enough free space on the storage that holds the download path. If all three hold, it opens
 * the update introduction screen; otherwise it opens the restriction screen with extras naming
 * each failed condition. All paths and sizes come from the shared SystemUpdateProxy instance,
 * which must already be filled in.
 */
package com.qihoo.mkiller.systemupdate;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Utils;

import java.io.File;
import java.text.DecimalFormat;

public class ActionCheckConditionRestriction implements UpdateTranslation.Action
{
	@Override
	public void execute(UpdateTranslation update_translation)
	{
        float loc_float_free_size = 0;
        float loc_float_need_size = 0;

        float display_size = 0;         
        
        boolean loc_bool_battery = true;
        boolean loc_bool_space   = true;
        boolean loc_bool_wifi    = true;

		loc_bool_battery = checkBattery(0.3f);
		
		loc_bool_wifi = checkWifi();
		
		// If any of these four update strings is missing, the check ends silently and no screen is
		// opened.
		if((SystemUpdateProxy.getSystemUpdateInstance().m_str_unpack_path == null)||(SystemUpdateProxy.getSystemUpdateInstance().m_str_download_path == null)||(SystemUpdateProxy.getSystemUpdateInstance().m_str_popup_activity == null)||(SystemUpdateProxy.getSystemUpdateInstance().m_str_description == null))
			return;
		
		SystemUpdateProxy.getSystemUpdateInstance().hasDownloadRecords();
			    
	    File loc_file_download_path = new File(SystemUpdateProxy.getSystemUpdateInstance().m_str_download_path);
	    
	    boolean loc_bool_download_file_exist = loc_file_download_path.exists();
	    
				String sdcard_path = SystemUpdateProxy.getSystemUpdateInstance().m_str_external_storage_path;
				String phone_path = SystemUpdateProxy.getSystemUpdateInstance().m_str_internal_storage_path;
				String loc_str_user_select_path = SystemUpdateProxy.getSystemUpdateInstance().m_str_download_path;
				   // The storage is chosen by substring match, with internal storage tested first.
				   // A download path under neither leaves the free size at 0, so any positive need
				   // fails the space check.
				   if(loc_str_user_select_path.indexOf(phone_path) != -1)
				   {
					   loc_float_free_size = Float.parseFloat(SystemUpdateProxy.getSystemUpdateInstance().m_str_internal_storage_free_size_float_g);
				   }
				   else if(loc_str_user_select_path.indexOf(sdcard_path) != -1)
				   {
					   loc_float_free_size = Float.parseFloat(SystemUpdateProxy.getSystemUpdateInstance().m_str_external_storage_free_size_float_g);
				   }
				   
				   // m_str_need_size is in bytes and is divided down to gigabytes so it can be
				   // compared with the free size.
				   loc_float_need_size = Float.parseFloat(SystemUpdateProxy.getSystemUpdateInstance().m_str_need_size)/1024/1024/1024;
				   
				   if(loc_bool_download_file_exist)
				   {
					   // When a partial download already exists, its size is subtracted: a need of
					   // 2147483648 bytes with 1073741824 already on disk leaves 1.0, and with 0.5
					   // free the shortfall shown is 0.50.
					   loc_float_need_size = loc_float_need_size-Long.parseLong(SystemUpdateProxy.getSystemUpdateInstance().m_str_size)/1024.0f/1024.0f/1024.0f;	        	   
				   }
				   
				   if(loc_float_free_size < loc_float_need_size)
				   {
					   display_size=loc_float_need_size-loc_float_free_size;
					   loc_bool_space   = false;
					   
				   }

			if(loc_bool_space && loc_bool_battery && loc_bool_wifi)
        	{
        		Intent intent = new Intent(App.getAppCtx(), ActivitySystemUpdateIntroduction.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				App.getAppCtx().startActivity(intent);
        	}
        	else
        	{
        		Intent intent = new Intent(App.getAppCtx(), ActivitySystemUpdateRestriction.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        		
				// Only failed conditions get extras; space carries the shortfall formatted with
				// two decimals.
				if(loc_bool_space == false)
				{
					intent.putExtra("space", new DecimalFormat("0.00").format(display_size));
				}
				
				if(loc_bool_battery == false)
				{
					intent.putExtra("battery", false);
				}
				
				if(loc_bool_wifi == false)
				{
					intent.putExtra("wifi", false);
				}

				App.getAppCtx().startActivity(intent);
                
        	}
		
	}

    /**
     * Reads the sticky battery broadcast by registering a null receiver and compares level divided
     * by scale with the threshold: level 25 of scale 100 gives 0.25, which is below 0.3, so the
     * method returns false. A scale of 0 gives an infinite or NaN ratio, neither of which is below
     * the threshold.
     */
    public boolean checkBattery(float f_battery_thresh) {
        Intent batteryStatus = App.getAppCtx().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        boolean present = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        String technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

        float batteryPct = level / (float) scale;
        if (batteryPct < f_battery_thresh) {
            return false;
        }
        return true;
    }


    public boolean checkWifi() {
        return Utils.checkWifiAvailable(App.getAppCtx());
    }
}
