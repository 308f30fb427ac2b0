/*
 * Builds and caches one SystemUpdate object that describes the firmware package for the running
 * device. getSystemUpdateInstance parses the pipe-separated records in BrandArray into g_BrandMap,
 * keyed by board name. It then detects the OS type and version from system properties through
 * getOSType and getOSVersion, which cache their results in g_os_type and g_os_version. An entry
 * matches when its board equals the device's upper-cased BOARD, PRODUCT or MODEL, its optional
 * version suffix matches, and an updater type exists for the OS; the last match becomes
 * g_SystemUpdateInstance. The remaining methods are standalone helpers for time formatting,
 * file-time logging and carrier naming from the IMSI.
 */
package com.qihoo.mkiller.downloader;

import android.os.Environment;
import android.telephony.TelephonyManager;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.util.Qlog;
import com.qihoo.mkiller.util.SysUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state is static, so the parsed table, the detected OS data and the chosen updater are shared
 * across the process and persist between calls.
 */
public class SystemUpdateFactory {
	/**
	 * These are the codes getOSType can return. Detection here only ever produces OS_TYPE_NONE,
	 * OS_TYPE_EMUI or OS_TYPE_COLOROS; the VIVO and XIAOMI codes are not assigned anywhere in this
	 * class.
	 */
	public static final int OS_TYPE_NONE = 0;
	public static final int OS_TYPE_EMUI = 1;
	public static final int OS_TYPE_COLOROS = 2;
	public static final int OS_TYPE_VIVO = 3;
	public static final int OS_TYPE_XIAOMI = 4;
	/**
	 * Stays null until an entry matches. A call that finds nothing therefore repeats the whole
	 * parse and detection on the next call.
	 */
	public static SystemUpdate g_SystemUpdateInstance = null;
	/**
	 * Maps the board string exactly as written in BrandArray (not upper-cased) to a HashMap of
	 * field name to value string. It is rebuilt on every call made while the instance is still
	 * null.
	 */
	public static Map g_BrandMap;
	/**
	 * -1 means not yet detected. getOSType replaces it with an OS_TYPE_ constant and returns that
	 * cached value afterwards.
	 */
	public static int g_os_type = -1;
	/**
	 * Null means not cached. Only a successfully parsed version is stored, so an empty result is
	 * computed again on the next call.
	 */
	public static String g_os_version = null;
	/**
	 * Each record is a '|'-separated list of KEY=VALUE fields, and a value cannot contain '|'. A
	 * record is used only if it has both BRAND and BOARD. URL, SHA1, ACTIVITY, SDCARD and SIZE are
	 * optional. Each field is searched on its own, so field order within a record does not matter.
	 * When a board appears in two records, g_BrandMap keeps only the later one.
	 */
	public static  String[] BrandArray = new String[]{
		"BRAND=HUAWEI|BOARD=G7-UL20|URL=http://emuirom123.dbankcloud.com/G7-UL20_EMUI3.1_Android5.1_CHNC00B361.zip",
		"BRAND=HUAWEI|BOARD=H60-L01|URL=http://emuirom123.dbankcloud.com/H60_EMUI3.1_Android5.1_6.2.1.zip",
		"BRAND=HUAWEI|BOARD=G7-TL00|URL=http://emuirom123.dbankcloud.com/G7-TL00_EMUI3.1_Android5.1_C01B361.zip",
		"BRAND=HUAWEI|BOARD=G621-TL00|URL=http://emuirom123.dbankcloud.com/G621-TL00_EMUI2.3_Android4.4_V100R001C01B269.zip",
		"BRAND=HUAWEI|BOARD=Che1-CL10|URL=http://emuirom123.dbankcloud.com/Cherry-CL10_EMUI3.1_Android5.1_6.5.1.zip",
		"BRAND=HUAWEI|BOARD=Che1-CL20|URL=http://emuirom123.dbankcloud.com/Cherry-CL20_EMUI3.1_Android5.1_6.5.1.zip",
		"BRAND=HUAWEI|BOARD=Che2-TL00M|URL=http://emuirom123.dbankcloud.com/CherryPlus-TL00M_EMUI3.0_Android4.4_V100R001CHNC01B293.zip",
		"BRAND=HUAWEI|BOARD=H60-L03|URL=http://emuirom123.dbankcloud.com/H60-L03_EMUI3.0_Android4.4_V100R001CHNC00B613.zip",
		"BRAND=HUAWEI|BOARD=MT7-TL10|URL=http://emuirom123.dbankcloud.com/MT7-TL10_EMUI3.1_Android5.1_TL10C00B357.zip",
		"BRAND=HUAWEI|BOARD=MT7-TL00|URL=http://emuirom123.dbankcloud.com/MT7-TL00_EMUI3.1_Android5.1_TL00C01B357.zip",
		"BRAND=HUAWEI|BOARD=H60-L11|URL=http://emuirom123.dbankcloud.com/H60_EMUI3.1_Android5.1_6.2.1.zip",
		"BRAND=HUAWEI|BOARD=PE-TL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=83272&version=327210&siteCode=cn",
		"BRAND=HUAWEI|BOARD=SC-CL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=73665&version=270568&siteCode=cn",
		"BRAND=HUAWEI|BOARD=P6-T00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=27981&version=51245&siteCode=cn",
		"BRAND=HUAWEI|BOARD=H30-L01|URL=http://emuirom123.dbankcloud.com/H30-L01_EMUI3.1_Android5.1_V100R001C00B316.zip",
		"BRAND=HUAWEI|BOARD=G750-T01|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=56404&version=179279&siteCode=cn",
		"BRAND=HUAWEI|BOARD=GRA-CL00|URL=http://emuirom123.dbankcloud.com/GRA-CL00_CL10_EMUI3.1_Android5.0_C92B230.zip",
		"BRAND=HUAWEI|BOARD=GRA-CL10|URL=http://emuirom123.dbankcloud.com/GRA-CL00_CL10_EMUI3.1_Android5.0_C92B230.zip",
		"BRAND=HUAWEI|BOARD=H60-L02|URL=http://emuirom123.dbankcloud.com/H60_EMUI3.1_Android5.1_6.2.1.zip",
		"BRAND=HUAWEI|BOARD=G621-TL00|URL=http://emuirom123.dbankcloud.com/G621-TL00_EMUI2.3_Android4.4_V100R001C01B269.zip",
		"BRAND=HUAWEI|BOARD=PE-TL20|URL=http://emuirom123.dbankcloud.com/PE-TL10-TL20-UL00_EMUI3.1_Android5.1_B351.zip",
		"BRAND=HUAWEI|BOARD=PE-TL10|URL=http://emuirom123.dbankcloud.com/PE-TL10-TL20-UL00_EMUI3.1_Android5.1_B351.zip",
		"BRAND=HUAWEI|BOARD=MT7-CL00|URL=http://emuirom123.dbankcloud.com/MT7-CL00_EMUI3.1_Android5.1_CL00C92B357.zip",
		"BRAND=HUAWEI|BOARD=CHM-CL00|URL=http://emuirom123.dbankcloud.com/CHM-CL00_EMUI3.0_Android4.4_V100R001C92B211.zip",
		"BRAND=HUAWEI|BOARD=Che2-UL00|URL=http://emuirom123.dbankcloud.com/CHE2_EMUI3.1_Android5.1_6.1.16.zip",
		"BRAND=HUAWEI|BOARD=H30-T00|URL=http://emuirom123.dbankcloud.com/EMUI2.3_H30-T00_4.10.16.zip",
        "BRAND=HUAWEI|BOARD=C8817E|URL=http://emuirom123.dbankcloud.com/C8817E_EMUI3.0_Android4.4_V100R001C92B382.zip",
        "BRAND=HUAWEI|BOARD=PE-TL00M|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=83272&version=327210&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G620S-UL00|URL=http://emuirom123.dbankcloud.com/G620S-UL00_EMUI2.3_Android4.4_V100R001C17B266.zip",
        "BRAND=HUAWEI|BOARD=PE-CL00|URL=http://emuirom123.dbankcloud.com/PE-CL00_EMUI3.1_Android5.1_C92B351.zip",
        "BRAND=HUAWEI|BOARD=MT1-T00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=26626&version=48723&siteCode=cn",
        "BRAND=HUAWEI|BOARD=P7-L07|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=47587&version=100949&siteCode=cn",
        "BRAND=HUAWEI|BOARD=C8817D|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=61243&version=202915&siteCode=cn",
        "BRAND=HUAWEI|BOARD=H30-T10|URL=http://emuirom123.dbankcloud.com/EMUI2.3_H30-T10_4.10.16.zip",
        "BRAND=HUAWEI|BOARD=Hol-T00|URL=http://emuirom123.dbankcloud.com/Hol-T00_EMUI2.0_Android4.2_V100R001CHSC01B073.zip",
        "BRAND=HUAWEI|BOARD=G750-T00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=56403&version=179277&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G6-C00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=33721&version=58833&siteCode=cn",
        "BRAND=HUAWEI|BOARD=P7-L09|URL=http://emuirom123.dbankcloud.com/P7-L09_EMUI3.1_Android5.1_L09C92B851.zip",
        "BRAND=HUAWEI|BOARD=P7-L00|URL=http://emuirom123.dbankcloud.com/P7-L00_EMUI3.1_Android5.1_L00C17B851.zip",
        "BRAND=HUAWEI|BOARD=C199s|URL=http://emuirom123.dbankcloud.com/C199s_EMUI3.1_Android5.1_C92B350.zip",
        "BRAND=HUAWEI|BOARD=C199|URL=http://emuirom123.dbankcloud.com/C199_EMUI3.1_Android5.1_C92B533.zip",
        "BRAND=HUAWEI|BOARD=C8818|URL=http://emuirom123.dbankcloud.com/C8818_EMUI3.0_Android4.4_B203.zip",
        "BRAND=HUAWEI|BOARD=G620S-UL00|URL=http://emuirom123.dbankcloud.com/G620S-UL00_EMUI2.3_Android4.4_V100R001C17B266.zip",
        "BRAND=HUAWEI|BOARD=ALE-CL00|URL=http://emuirom123.dbankcloud.com/ALE-CL00_EMUI3.0_Android4.4_B202.zip",
        "BRAND=HUAWEI|BOARD=H30-L01M|URL=http://emuirom123.dbankcloud.com/H30-L01M_EMUI3.0_Android4.4_V100R001CHNC00B266.zip",
        "BRAND=HUAWEI|BOARD=G610-T11|URL=http://emuirom123.dbankcloud.com/G610-T11_EMUI_2.0_V100R001CHNC01B152.zip",
        "BRAND=HUAWEI|BOARD=C8816|URL=http://emuirom123.dbankcloud.com/C8816_EMUI_2.0_V100R001CHNC92B802.zip",
        "BRAND=HUAWEI|BOARD=C8816D|URL=http://emuirom123.dbankcloud.com/C8816D_EMUI_2.0_V100R001CHNC92B802.zip",
        "BRAND=HUAWEI|BOARD=H30-C00|URL=http://emuirom123.dbankcloud.com/H30-C00_EMUI3.0_Android4.4_V100R001C00B361.zip",
        "BRAND=HUAWEI|BOARD=SCL-TL10|URL=http://emuirom123.dbankcloud.com/SCL-TL10_EMUI3.1_Android5.1_C01B240.zip",
        "BRAND=HUAWEI|BOARD=SCL-TL10H|URL=http://emuirom123.dbankcloud.com/SCL-TL10H_EMUI3.1_Android5.1_C00B240.zip",
        "BRAND=HUAWEI|BOARD=SCL-TL100H|URL=http://emuirom123.dbankcloud.com/SCL-TL10H_EMUI3.1_Android5.1_C00B240.zip",
        "BRAND=HUAWEI|BOARD=SCL-AL00|URL=http://emuirom123.dbankcloud.com/SCL-AL00_EMUI3.1_Android5.1_C00B240.zip",
        "BRAND=HUAWEI|BOARD=CHM-TL00H|URL=http://emuirom123.dbankcloud.com/CHM_EMUI3.1_Android5.1_6.2.1.zip",
        "BRAND=HUAWEI|BOARD=H60-L12|URL=http://emuirom123.dbankcloud.com/H60_EMUI3.1_Android5.1_6.2.1.zip",
        "BRAND=HUAWEI|BOARD=C8815|URL=http://emuirom123.dbankcloud.com/C8815_EMUI_2.0_V100R001C92B801.zip",
        "BRAND=HUAWEI|BOARD=H30-U10|URL=http://emuirom123.dbankcloud.com/EMUI2.3_H30-U10_4.10.16.zip",
        "BRAND=HUAWEI|BOARD=G621-TL00M|URL=http://emuirom123.dbankcloud.com/G621-TL00_EMUI2.3_Android4.4_V100R001C01B269.zip",
        "BRAND=HUAWEI|BOARD=H30-L02|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=50927&version=119674&siteCode=cn",
        "BRAND=HUAWEI|BOARD=MT2-L01|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=33146&version=58290&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G660-L075|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=59663&version=194033&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G730-L075|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=59683&version=194050&siteCode=cn",
        "BRAND=HUAWEI|BOARD=CHM-UL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=80763&version=321047&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G629-UL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=58503&version=191294&siteCode=cn",
        "BRAND=HUAWEI|BOARD=Y560-CL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=77926&version=301623&siteCode=cn",
        "BRAND=HUAWEI|BOARD=SC-CL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=73665&version=270568&siteCode=cn",
        "BRAND=HUAWEI|BOARD=SC-UL10|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=51284&version=120986&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G610-U00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=47985&version=111171&siteCode=cn",
        "BRAND=HUAWEI|BOARD=Y635-CL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=77303&version=294159&siteCode=cn",
        "BRAND=HUAWEI|BOARD=Y511-T00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=18981&version=50927&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G620-L75|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=38502&version=65996&siteCode=cn",
        "BRAND=HUAWEI|BOARD=TAG-AL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=84226&version=328878&siteCode=cn",
        "BRAND=HUAWEI|BOARD=TAG-CL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=83284&version=327231&siteCode=cn",
        "BRAND=HUAWEI|BOARD=TAG-TL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=83064&version=326147&siteCode=cn",
        "BRAND=HUAWEI|BOARD=PE-TL00M|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=83272&version=327210&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G628-TL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=43542&version=89611&siteCode=cn",
        "BRAND=HUAWEI|BOARD=Y635-TL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=77305&version=294165&siteCode=cn",
        "BRAND=HUAWEI|BOARD=T1-701u|URL=http://emuirom123.dbankcloud.com/T1-701u_EMUI3.0_Android4.4_V100R001C233B007.zip",
        "BRAND=HUAWEI|BOARD=G700-T00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=17882&siteCode=cn",
        "BRAND=HUAWEI|BOARD=G700-U00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=39205&version=67787&siteCode=cn",
        "BRAND=HUAWEI|BOARD=Che2-TL00|URL=http://emuirom123.dbankcloud.com/CherryPlus-TL00_EMUI3.0_Android4.4_V100R001CHNC00B292.zip",
        "BRAND=HUAWEI|BOARD=CHM-TL00|URL=http://emuirom123.dbankcloud.com/CHM-TL00_EMUI3.0_Android4.4_V100R001C01B242.zip",
        "BRAND=HUAWEI|BOARD=RIO-AL00|URL=http://download-c.huawei.com/download/downloadCenter?downloadId=84243&version=328883&siteCode=cn",
	};
	/**
	 * Returns the cached updater, or null when the device matches no entry or the OS is not
	 * recognized. If no match was ever found, every call rebuilds the table and repeats detection.
	 */
	public static SystemUpdate getSystemUpdateInstance() {
        // Only BOARD, PRODUCT and MODEL take part in the matching below; the other build fields
        // are only logged.
        Qlog.i("SystemUpdateFactory", "BOARD: " + android.os.Build.BOARD);
        Qlog.i("SystemUpdateFactory", "BOOTLOADER: " + android.os.Build.BOOTLOADER);
		Qlog.i("SystemUpdateFactory", "BRAND: " + android.os.Build.BRAND);
		Qlog.i("SystemUpdateFactory", "DEVICE: " + android.os.Build.DEVICE);
		Qlog.i("SystemUpdateFactory", "DISPLAY: " + android.os.Build.DISPLAY);
		Qlog.i("SystemUpdateFactory", "FINGERPRINT: " + android.os.Build.FINGERPRINT);
		Qlog.i("SystemUpdateFactory", "HARDWARE: " + android.os.Build.HARDWARE);
		Qlog.i("SystemUpdateFactory", "HOST: " + android.os.Build.HOST);
		Qlog.i("SystemUpdateFactory", "ID: " + android.os.Build.ID);
		Qlog.i("SystemUpdateFactory", "MANUFACTURER: " + android.os.Build.MANUFACTURER);
		Qlog.i("SystemUpdateFactory", "MODEL: " + android.os.Build.MODEL);
		Qlog.i("SystemUpdateFactory", "PRODUCT: " + android.os.Build.PRODUCT);

        // The three values are upper-cased so they can be compared with the upper-cased table
        // keys. For example, a device BOARD of "che1-cl10" matches the record written as
        // "Che1-CL10".
        String curBoard =  new String(android.os.Build.BOARD).toUpperCase();
        String curProduct = new String(android.os.Build.PRODUCT).toUpperCase();
        String curModel = new String(android.os.Build.MODEL).toUpperCase();

		// The parse and matching run only while nothing is cached. Once an instance is set, the
		// method just logs and returns it.
		if(g_SystemUpdateInstance == null){
			g_BrandMap = new HashMap();
		  String item_src,item_board,item_url;
		  // Each pattern captures everything after its KEY= up to the next '|' or the end of the
		  // record.
		  Pattern pattern_brand = Pattern.compile("BRAND=([^|]+)");
		  Pattern pattern_board = Pattern.compile("BOARD=([^|]+)");
		  Pattern pattern_url = Pattern.compile("URL=([^|]+)");
          Pattern pattern_sha1 = Pattern.compile("SHA1=([^|]+)");
          Pattern pattern_update_activity = Pattern.compile("ACTIVITY=([^|]+)");
          Pattern pattern_sdcard = Pattern.compile("SDCARD=([^|]+)");
          Pattern pattern_size = Pattern.compile("SIZE=([^|]+)");
          Matcher matcher;
          Matcher matcher_board;
          Matcher matcher_url;
          Matcher matcher_sha1;
          Matcher matcher_update_activity;
          Matcher matcher_sdcard;
          Matcher matcher_size;
		for(int i = 0; i < BrandArray.length; i++){
			item_src = BrandArray[i];
			matcher = pattern_brand.matcher(item_src);
            matcher_board = pattern_board.matcher(item_src);
            matcher_url = pattern_url.matcher(item_src);
            matcher_sha1 = pattern_sha1.matcher(item_src);
            matcher_update_activity = pattern_update_activity.matcher(item_src);
            matcher_sdcard = pattern_sdcard.matcher(item_src);
            matcher_size = pattern_size.matcher(item_src);

            Map item_map = new HashMap();
			// A record with no BRAND or no BOARD field is skipped and never reaches g_BrandMap.
			if(matcher.find()){
				item_map.put("BRAND" , matcher.group(1));
				if(matcher_board.find()){
					item_board = matcher_board.group(1);
					item_map.put("BOARD", item_board);

					if(matcher_url.find()){
						item_url = matcher_url.group(1);
						item_map.put("URL", item_url);
					} else {
                        // Every stored record therefore has a URL key, holding "NONE" when the
                        // record had no URL. As a result, the containsKey("URL") branch further
                        // down always runs for table entries.
                        item_map.put("URL", "NONE");
                    }
                    if (matcher_sha1.find()) {
                        String sha1 = matcher_sha1.group(1);
                        item_map.put("SHA1", sha1);
                    }
                    if (matcher_update_activity.find()) {
                        String update_activity = matcher_update_activity.group(1);
                        item_map.put("ACTIVITY", update_activity);
                    }
                    if (matcher_sdcard.find()) {
                        String sdcard = matcher_sdcard.group(1);
                        item_map.put("SDCARD", sdcard);
                    }
                    if (matcher_size.find()) {
                        String size = matcher_size.group(1);
                        item_map.put("SIZE", size);
                    }
                    item_map.put("BOARD", item_board);
                    // put overwrites any earlier record with the same board. This is how a
                    // duplicated board ends up with its later record.
                    g_BrandMap.put(item_board, item_map);


				}
			}
		}

            getHuaWeiEmuiVersion();
            getOppoColorOSVersion();

            // If this apk exists under /system/app, the method returns before OS detection. The
            // instance is still null at this point, so null is returned even though the table was
            // built.
            if(new File("/system/app/leidianProvider.apk").exists()){
                Qlog.i("SystemUpdateFactory", "/system/app/leidianProvider.apk exists");
                return g_SystemUpdateInstance;
            }
            // getOSType has to run before getOSVersion, because getOSVersion chooses its property
            // from g_os_type. With g_os_type still at -1, that switch matches no case and the
            // version comes back as "".
            getOSType();
            getOSVersion();
            // The OS type used below is taken from getOSType()
            int os_type = getOSType();
            String min_version = getOSVersion();

            // An empty version covers both an unrecognized OS and an unparsable property. In
            // either case null is returned, so an OS_TYPE_NONE device never gets an updater.
            if (min_version.equals("")) {
                return g_SystemUpdateInstance;
            }


            for (Object o : g_BrandMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                String item_board_key = (String) entry.getKey();
                // Only this local copy of the key is upper-cased for comparison. The key stored in
                // g_BrandMap keeps its original case.
                item_board_key = item_board_key.toUpperCase();

                // A key may carry a required OS version as a suffix. For example, "ABCV3.1" splits
                // into board "ABC" and version "3.1". A key containing '-', such as "CHE1-CL10",
                // does not fit the \w pattern, so it gives version "" and the whole key as the
                // board.
                String minVersion = getVersionFromKey(item_board_key);
                String cur_board = getBoardFromKey(item_board_key);

                // An empty table version accepts any OS version. Otherwise the two strings must be
                // exactly equal, so "3.1" does not match "3.1.0".
                boolean os_version_check_ok = false;
                if (!minVersion.equals("")) {
                    if (min_version.equals(minVersion)) {
                        os_version_check_ok = true;
                    }
                } else {
                    os_version_check_ok = true;
                }

                // The table board must equal the device's board, product or model exactly.
                if ((cur_board.equals(curBoard) || cur_board.equals(curProduct) || cur_board.equals(curModel)) && os_version_check_ok) {
                    // The loop does not stop at a match. Every later match replaces the earlier
                    // one, so which entry wins depends on HashMap iteration order.
                    Map item_map = (HashMap) entry.getValue();
                    SystemUpdate cur_obj = null;
                    switch (os_type) {
                        case OS_TYPE_EMUI:
                            cur_obj = new HuaWei(App.getAppCtx());
                            break;
                    }
                    // No updater exists for other OS types
                    if (cur_obj == null) {
                        continue;
                    }
                    // setPackageName has to run before the local path is set below, because that
                    // path is built from getPackageName.
                    if (item_map.containsKey("URL")) {
                        cur_obj.setUrl((String) item_map.get("URL"));
                        String cur_url = (String) item_map.get("URL");
                        // The package name is the text after the last '/'. A plain file name like
                        // "x_1.0.zip" passes the pattern and is kept. A segment such as
                        // "downloadCenter?id=1" contains '?' and '=' and falls back to a fixed
                        // name. A URL of "NONE" has no '/', so lastIndexOf gives -1 and the whole
                        // string "NONE" becomes the name.
                        String package_name = cur_url.substring(cur_url.lastIndexOf("/") + 1);
                        Pattern pattern_package = Pattern.compile("^[\\w._-]+$");
                        Matcher matcher_package = pattern_package.matcher(package_name);
                        if (matcher_package.find()) {
                            cur_obj.setPackageName(package_name);
                        } else {
                            switch (os_type) {
                                case OS_TYPE_EMUI:
                                    cur_obj.setPackageName("HuaWeiUpdatePackage");
                                    break;
                                case OS_TYPE_COLOROS:
                                    cur_obj.setPackageName("OppoUpdatePackage");
                                    break;
                            }
                        }

                    }
                    // SHA1 is passed to the updater only when the record has one; otherwise
                    // nothing is set.
                    if (item_map.containsKey("SHA1")) {
                        cur_obj.setSha1((String) item_map.get("SHA1"));
                    }
                    // An explicit ACTIVITY field takes precedence. Without it, the updater gets
                    // the settings action for its OS type.
                    if (item_map.containsKey("ACTIVITY")) {
                            cur_obj.setUpdateActivity((String) item_map.get("ACTIVITY"));

                    }
                    else {
                        switch (os_type) {
                            case OS_TYPE_EMUI:
                                cur_obj.setUpdateActivity("android.settings.SYSTEM_UPDATE_SETTINGS");
                                break;
                            case OS_TYPE_COLOROS:
                                cur_obj.setUpdateActivity("com.oppo.ota.MAIN");
                                break;
                        }
                    }
                    if (item_map.containsKey("SIZE")) {
                        // A SIZE value that is not a valid float makes parseFloat throw
                        // NumberFormatException, and that exception leaves this method. A record
                        // without SIZE gets 0.5.
                        cur_obj.setNeedSize(Float.parseFloat((String) item_map.get("SIZE")));
                    } else {
                        cur_obj.setNeedSize((float) 0.5);
                    }
                    if (item_map.containsKey("SDCARD")) {
                        String status = (String) item_map.get("SDCARD");
                        // Only a case-insensitive "YES" selects the updater's own sdcard path, and
                        // in that branch the package name is appended with no separator added. Any
                        // other value, or a missing field, places the file directly under the
                        // external storage directory with a '/' separator.
                        if (status.equalsIgnoreCase("YES")) {
                            cur_obj.setLocalPath(cur_obj.getSdcardPath() + cur_obj.getPackageName());
                            cur_obj.setSdcard(true);
                        } else {
                            cur_obj.setLocalPath(Environment.getExternalStorageDirectory() + "/" + cur_obj.getPackageName());
                        }


                    } else {
                        cur_obj.setLocalPath(Environment.getExternalStorageDirectory() + "/" + cur_obj.getPackageName());
                    }
                    Qlog.i("SystemUpdateFactory", "curBoard ok");

                    // Assigning here also ends the outer null-check behavior on later calls: from
                    // now on the method returns this object without reparsing.
                    g_SystemUpdateInstance = cur_obj;
                }


            }

		}
		return g_SystemUpdateInstance;
	}

    /**
     * DateFormat.format accepts a Number and treats it as epoch milliseconds, which is why a long
     * can be passed directly. The result uses the default time zone; for example, 0 ms in a UTC
     * zone gives "1970:01:01:00:00:00". The pattern uses ':' between every field.
     */
    public static String getStandardTime(long tm) {

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
        final Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdf.format(tm);
        return str;
    }

    /**
     * Walks one level of /system/bin and logs the last-modified time and name of each regular
     * file. Subdirectories are skipped.
     */
    public static void test_print_file_create_and_modify_time(){
        File file = new File("/system/bin/");
        String modifyTime=null;

        if (file.isDirectory()) {//如果路径是文件夹，遍历文件夹
            File[] files = file.listFiles();
            for(int i = 0;i<files.length;i++) {
                File file2 = files[i];
                if (file2.isFile()) {
                    modifyTime = getStandardTime(file2.lastModified());
                    Qlog.i("FileInfo", modifyTime + " " + file2.getName());
                }
            }
        }
    }

    /**
     * Greedy \w+ backtracks to the last 'V' that is followed only by digits and dots. For example,
     * "AVBV2" gives "2". A key with no such suffix, or one containing a non-word character,
     * returns "".
     */
    public static String getVersionFromKey(String key){
		String curVersion = "";
		Pattern pattern = Pattern.compile("^\\w+V([\\d\\.]+)$");
		Matcher matcher = pattern.matcher(key);
		if(matcher.find()){
			curVersion = matcher.group(1);
		}

		return curVersion;
	}
    /**
     * Uses the same pattern as getVersionFromKey but returns the part before the version suffix.
     * "ABCV3.1" gives "ABC". When there is no suffix, the key is returned unchanged, so a plain
     * board name passes through as is.
     */
    public static String getBoardFromKey(String key){
        String curVersion = "";
        Pattern pattern = Pattern.compile("^(\\w+)V[\\d\\.]+$");
        Matcher matcher = pattern.matcher(key);
        if(matcher.find()){
            curVersion = matcher.group(1);
        } else {
            return key;
        }

        return curVersion;
    }

    /**
     * Returns "" when the property is empty. Otherwise the lazy \w+? strips the shortest non-empty
     * word-character prefix that leaves only digits and dots. "X_4.0.3" gives "4.0.3". A bare
     * "4.0" gives ".0", since at least one character must go to the prefix. A value with a space
     * or '-' before the digits gives "".
     */
    public static String  getHuaWeiEmuiVersion() {
        String os_version = "";
        os_version = SysUtil.getSystemProperty("ro.build.version.emui");
        if(os_version.equals("")){
            return "";
        }

        Pattern get_build_version = Pattern.compile("^\\w+?([\\d\\.]+)$");
        Matcher matcher = get_build_version.matcher(os_version);
        if(matcher.find()){
            os_version = matcher.group(1);
        }else{
            os_version = "";
        }
        return os_version;
    }
    /**
     * Works like getHuaWeiEmuiVersion but reads a different property. It parses the value with the
     * same lazy-prefix rule and returns "" when the property is empty or does not fit.
     */
    public static String  getOppoColorOSVersion() {
        String os_version = "";
        os_version = SysUtil.getSystemProperty("ro.rom.different.version");
        if(os_version.equals("")){
            return "";
        }

        Pattern get_build_version = Pattern.compile("^\\w+?([\\d\\.]+)$");
        Matcher matcher = get_build_version.matcher(os_version);
        if(matcher.find()){
            os_version = matcher.group(1);
        }else{
            os_version = "";
        }
        return os_version;
    }

    /**
     * The EMUI property is checked first, so a device that reports both properties is classed as
     * OS_TYPE_EMUI. The result is cached after the first call, so later property changes are not
     * seen.
     */
    public static int getOSType(){
        if(g_os_type != -1){
            return g_os_type;
        }
        String huawei_emui_version = SysUtil.getSystemProperty("ro.build.version.emui");
        String oppo_coloros_version = SysUtil.getSystemProperty("ro.build.version.opporom");
        if(!huawei_emui_version.equals("")){
            g_os_type = OS_TYPE_EMUI;
            return g_os_type;
        }
        if(!oppo_coloros_version.equals("")){
            g_os_type = OS_TYPE_COLOROS;
            return g_os_type;

        }
        g_os_type = OS_TYPE_NONE;
        return g_os_type;


    }
    /**
     * The property is chosen from g_os_type as it currently stands, not by calling getOSType. The
     * caller must therefore detect the type first.
     */
    public static String getOSVersion(){

        if(g_os_version != null){
            return g_os_version;
        }
        String os_version = "";
        String os_version_property = "";
        switch (g_os_type){
            case OS_TYPE_NONE:
                os_version_property = "";
                break;
            case OS_TYPE_EMUI:
                os_version_property = "ro.build.version.emui";
                break;
            case OS_TYPE_COLOROS:
                os_version_property = "ro.build.version.opporom";
                break;
        }
        // For OS_TYPE_NONE, or for an undetected type of -1, no property is read and "" is
        // returned without caching.
        if(os_version_property.equals("")){
            return "";
        }
        os_version = SysUtil.getSystemProperty(os_version_property);

        // Same lazy-prefix parsing as the other version readers. A value such as "X_3.1" caches
        // and returns "3.1".
        Pattern get_build_version = Pattern.compile("^\\w+?([\\d\\.]+)$");
        Matcher matcher = get_build_version.matcher(os_version);
        if(matcher.find()){
            g_os_version = matcher.group(1);
            return g_os_version;
        }else{
            return "";
        }
    }


    /**
     * Derives a short carrier code from the IMSI prefix, which it reads through the application
     * context. A null IMSI gives "unkwon" without URL encoding. Reading the subscriber ID requires
     * the phone-state permission on Android.
     */
    public String getProvidersName(TelephonyManager telephonyManager) {
        String ProvidersName = null;

        String IMSI = ((TelephonyManager)(App.getAppCtx().getSystemService(App.getAppCtx().TELEPHONY_SERVICE))).getSubscriberId();
        // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
        if (IMSI == null) {
            ProvidersName = "unkwon";
        }else{

            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                ProvidersName = "CM";
            } else if (IMSI.startsWith("46001")) {
                ProvidersName = "CU";
            } else if (IMSI.startsWith("46003")) {
                ProvidersName = "CT";
            } else {
                ProvidersName = "unkwon";
            }

            try{
                // The result is URL-encoded as UTF-8. The fixed ASCII codes contain no characters
                // that need escaping, so "CM", for example, comes back unchanged.
                ProvidersName = java.net.URLEncoder.encode(ProvidersName+"","UTF-8");
            }catch (java.io.UnsupportedEncodingException e)
            {

            }
        }
        return ProvidersName;

    }


}
