/*
 * Picks a downloadable system update package for the running device by matching its board, product
 * or model against a built-in table of pipe-separated records. getSystemUpdate parses boardRecords
 * into boardInfos and reads the ROM type and version through getRomType and getRomVersion. Those
 * two cache their answers in static fields and must run in that order. An updater is built only
 * for CODE_EMUI devices, and it is cached in cachedUpdate so later calls return it without
 * reparsing. The remaining helpers format file times, log the files in /system/bin and map the
 * subscriber ID to a short carrier code.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.qihoo.mkiller.app.App;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUpdateUtil {
	/**
	 * Holds the updater from the last successful match. While it is null, every getSystemUpdate
	 * call reparses the table and searches again; once set, it is returned unchanged for the rest
	 * of the process.
	 */
	public static UpdatePackageBase cachedUpdate= null;
	/**
	 * Raw map from each record's BOARD value, with its case kept as written, to a map of that
	 * record's fields: BRAND, BOARD, URL, and any SHA1, ACTIVITY, SDCARD or SIZE. It is rebuilt
	 * from scratch whenever no update is cached, and a board listed twice keeps only its later
	 * record.
	 */
	public static Map boardInfos;
	/**
	 * ROM family codes stored in romType. getRomType itself only ever assigns CODE_NONE, CODE_EMUI
	 * or CODE_OPPO, and getRomVersion answers an empty string for CODE_NONE, CODE_THIRD and
	 * CODE_FIVE.
	 */
	public static final int CODE_NONE = 0;
	public static final int CODE_EMUI = 1;
	public static final int CODE_OPPO = 2;
	public static final int CODE_THIRD= 3;
	public static final int CODE_FIVE= 4;
	
	/**
	 * Lazily filled caches: romType stays -1 until getRomType runs, and romVersion stays null
	 * until getRomVersion manages to extract a version. An empty lookup result is not cached, so
	 * it is tried again on the next call.
	 */
	public static int romType = -1;
	public static String romVersion = null;
	
	/**
	 * 系统升级配置表
	 * 
	 * #协议为：
	 * #BRAND=品牌型号
	 * #BOARD=设备型号
	 * #URL=升级包地址
	 * #SHA1=升级包SH1A校验值(个数为40个的字符串)
	 * #ACTIVITY=系统升级界面(比如com.vivo.updateservice.ExportAction)
	 * #SDCARD=YES
	 * #SIZE=xx (升级包大小，省略时为0.5)
	 * 
	 */
	public static String[] boardRecords = new String[] {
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
				
				//非华为的官方网址
				"BRAND=samsung|BOARD=MSM8974|URL=http://down10.zol.com.cn/ip/Photoshop7.0AB7E0306.zip",
			};

	/**
	 * Returns the cached updater or builds one by parsing every record and then testing each board
	 * entry against the device. It returns null early if /system/app/leidianProvider.apk exists or
	 * no ROM version can be read. An entry matches when its name, less any trailing V-and-digits
	 * suffix, equals the upper-cased board, product or model, and its suffix version, if any,
	 * equals romVersion. Every match overwrites cachedUpdate, so with several matches the one
	 * visited last in HashMap order wins.
	 */
	public static UpdatePackageBase getSystemUpdate()
	{
		// Logs the raw Build fields under one tag; only BOARD, PRODUCT and MODEL take part in
		// matching below.
		AppLog.info("SystemUpdateFactory", "BOARD: " + Build.BOARD);
		AppLog.info("SystemUpdateFactory", "BOOTLOADER: " + Build.BOOTLOADER);
		AppLog.info("SystemUpdateFactory", "BRAND: " + Build.BRAND);
		AppLog.info("SystemUpdateFactory", "DEVICE: " + Build.DEVICE);
		AppLog.info("SystemUpdateFactory", "DISPLAY: " + Build.DISPLAY);
		AppLog.info("SystemUpdateFactory", "FINGERPRINT: " + Build.FINGERPRINT);
		AppLog.info("SystemUpdateFactory", "HARDWARE: " + Build.HARDWARE);
		AppLog.info("SystemUpdateFactory", "HOST: " + Build.HOST);
		AppLog.info("SystemUpdateFactory", "ID: " + Build.ID);
		AppLog.info("SystemUpdateFactory", "MANUFACTURER: " + Build.MANUFACTURER);
		AppLog.info("SystemUpdateFactory", "MODEL: " + Build.MODEL);
		AppLog.info("SystemUpdateFactory", "PRODUCT: " + Build.PRODUCT);
		
		// Upper-casing all three lets them be compared with the upper-cased table keys, so a
		// record written as C199s still matches a device reporting C199S.
		String board = new String(Build.BOARD).toUpperCase();
		String product = new String(Build.PRODUCT).toUpperCase();
		String model = new String(Build.MODEL).toUpperCase();

		
		// The whole parse and search runs only when nothing is cached; on a cache hit the method
		// goes straight to returning cachedUpdate.
		if(cachedUpdate == null) {
			Pattern brand_p = null;
			Pattern board_p = null;
			Pattern url_p = null;
			Pattern sha1_p = null;
			Pattern activity_p = null;
			Pattern sdcard_p = null;
			Pattern size_p = null;
			Matcher brand_m = null;
			Matcher board_m = null;
			Matcher url_m = null;
			Matcher sha1_m = null;
			Matcher activity_m = null;
			Matcher sdcard_m = null;
			Matcher size_m = null;
			boardInfos = new HashMap();
			// Each pattern captures the text after its KEY= up to the next '|' or the end of the
			// record. Because find() scans the whole record, the order of fields within a record
			// does not matter.
			brand_p = Pattern.compile("BRAND=([^|]+)");
			board_p = Pattern.compile("BOARD=([^|]+)");
			url_p = Pattern.compile("URL=([^|]+)");
			sha1_p = Pattern.compile("SHA1=([^|]+)");
			activity_p = Pattern.compile("ACTIVITY=([^|]+)");
			sdcard_p = Pattern.compile("SDCARD=([^|]+)");
			size_p = Pattern.compile("SIZE=([^|]+)");
			for(int i = 0; i < boardRecords.length; i++) {
				String record = boardRecords[i];
				brand_m = brand_p.matcher(record);
				board_m = board_p.matcher(record);
				url_m = url_p.matcher(record);
				sha1_m = sha1_p.matcher(record);
				activity_m = activity_p.matcher(record);
				sdcard_m = sdcard_p.matcher(record);
				size_m = size_p.matcher(record);
				Map brandInfo = new HashMap();
				// A record is stored only if it has both BRAND and BOARD; one lacking either is
				// skipped silently. Example: "BRAND=X|BOARD=Y|URL=u" becomes {BRAND=X, BOARD=Y,
				// URL=u} under key Y.
				if(brand_m.find())
				{
					String str = brand_m.group(1);
					brandInfo.put("BRAND", str);
					if(board_m.find()) {
						String boardName = board_m.group(1);
						brandInfo.put("BOARD", boardName );
						
						// Every stored record has a URL. A missing one becomes the literal "NONE",
						// which later yields the file name NONE: with no slash, lastIndexOf gives
						// -1 and the whole string is kept.
						if(url_m.find()) 
							brandInfo.put("URL", url_m.group(1));
						else
							brandInfo.put("URL", "NONE");
						// SHA1, ACTIVITY, SDCARD and SIZE are optional and added only when
						// present. No record in boardRecords carries any of them, so the defaults
						// further down apply to every built-in entry.
						if(sha1_m.find()) 
							brandInfo.put("SHA1", sha1_m.group(1));
						if(activity_m.find()) 
							brandInfo.put("ACTIVITY", activity_m.group(1));
						if(sdcard_m.find()) 
							brandInfo.put("SDCARD", sdcard_m.group(1));
						if(size_m.find()) 
							brandInfo.put("SIZE", size_m.group(1));
						brandInfo.put("BOARD", boardName);
						// put replaces any earlier record with the same board, so the later of two
						// duplicate lines wins.
						boardInfos.put(boardName, brandInfo);
					}
				}
			}
			String sysEmuiVersion = getEmuiVersion();
			String sysVersion = getRomDifferentVersion();
			
			// When this file exists the method returns at once. cachedUpdate is still null at this
			// point, so the caller gets null and the next call repeats the parsing.
			if(new File("/system/app/leidianProvider.apk").exists()) {
				AppLog.info("SystemUpdateFactory", "/system/app/leidianProvider.apk exists");
				return cachedUpdate;
			}
			// getRomType must run before getRomVersion because getRomVersion switches on the
			// static romType; these locals just hold the cached values. An empty version ends the
			// search and returns null, so a CODE_NONE device never matches.
			int romType = getRomType();
			String romVersion = getRomVersion();
			if(romVersion.equals("")) {
				return cachedUpdate;
			}
			
			Set boards = boardInfos.entrySet();
			// HashMap iteration order is unspecified; it only affects the result when more than
			// one entry matches the device.
			for (Iterator iter = boards.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry)iter.next();
				String boardName = ((String)(String)entry.getKey()).toUpperCase();
				// Keys may carry a version suffix: for a key ABCV3.1, ver is 3.1 and shortName is
				// ABC, and the entry applies only when romVersion is 3.1. Keys without such a
				// suffix match any version. That covers every built-in board, because each one
				// either contains a hyphen or lacks a V followed only by digits.
				String ver = extractVersion(boardName);
				String shortName = stripVersionSuffix(boardName);
				boolean ret = false;
				if(!ver.equals("")) {
					if(ver.equals(romVersion))
						ret = true;
				} else {
					ret = true;
				}
				if(( shortName.equals(board) || shortName.equals(product) || shortName.equals(model)) && ret) {
					Map curInfo = (HashMap)entry.getValue();
					UpdatePackageBase systemUpdate = null;
					// Only CODE_EMUI builds an updater. Any other ROM type leaves systemUpdate
					// null, and the entry is skipped even though its board matched.
					int packageType = romType;
					switch(packageType) {
						case CODE_EMUI:
							systemUpdate = new LocalPackageUpdater(App.a());
							break;
					}
					if (systemUpdate == null) {
						continue;
					}
					/**
					 *Get url and filename; the file name is the last part of the url,
					 *or a default name if that part is not a plain file name
					 */
					if(curInfo.containsKey("URL")) {
						// The file name is kept only if it consists solely of word characters,
						// dots, underscores and hyphens. A direct .zip link passes. A
						// download-center link whose tail is
						// downloadCenter?downloadId=...&siteCode=cn fails on ?, = and &, and gets
						// the fixed default name for the ROM type.
						systemUpdate.setUrl((String)curInfo.get("URL") );
						String url = (String)curInfo.get("URL");
						String fileName = url.substring(url.lastIndexOf("/")+1);
						Pattern file_p = Pattern.compile("^[\\w._-]+$");
						Matcher file_m = file_p.matcher(fileName);
						if(file_m.find())
							systemUpdate.setFileName(fileName);
						else
						{
							switch(packageType) {
								case CODE_EMUI:
									systemUpdate.setFileName("HuaWeiUpdatePackage");
									break;
								case CODE_OPPO:
									systemUpdate.setFileName("OppoUpdatePackage");
									break;
							}
						}
					}
					/**
					 *Get check sum, use sha1 and so on
					 */
					if(curInfo.containsKey("SHA1") ) {
						systemUpdate.setTargetPath((String)curInfo.get("SHA1") );
					}
					/**
					 *Get system update action entry
					 */
					if(curInfo.containsKey("ACTIVITY") ) {
						// An explicit ACTIVITY wins. Otherwise CODE_EMUI gets the standard Android
						// system-update settings action.
						systemUpdate.setAction((String)curInfo.get("ACTIVITY") );
					} else {
						switch(packageType) {
							case CODE_EMUI:
								systemUpdate.setAction("android.settings.SYSTEM_UPDATE_SETTINGS");
								break;
							case CODE_OPPO:
								systemUpdate.setAction("com.oppo.ota.MAIN");
								break;
						}
					}
					/**
					 *Get current update package size
					 */
					if(curInfo.containsKey("SIZE")) {
						// Float.parseFloat throws NumberFormatException for a non-numeric SIZE,
						// and nothing here catches it, so a bad value aborts getSystemUpdate.
						String str = (String)curInfo.get("SIZE");
						systemUpdate.setRequiredSpace(Float.parseFloat(str));
					} else {
						systemUpdate.setRequiredSpace((float)0.5);
					}
					/**
					 *Get pakcage storage info
					 */
					if(curInfo.containsKey("SDCARD")) {
						// The label relies on setFileName having run above. SDCARD=YES, in any
						// case, appends the file name directly to the updater's own storage path
						// with no separator added, and marks the updater paused. Any other value,
						// or no SDCARD key, puts the file at the external storage root, e.g.
						// <external storage>/NONE for a record without a URL.
						if(((String)curInfo.get("SDCARD")).equalsIgnoreCase("YES")) {
							systemUpdate.setLabel(systemUpdate.getStoragePath() +
											systemUpdate.getFileName());
							systemUpdate.setPaused(true);
						} else {
							systemUpdate.setLabel(
									Environment.getExternalStorageDirectory() + "/" +
										systemUpdate.getFileName());
						}
					} else {
						systemUpdate.setLabel(
								Environment.getExternalStorageDirectory() + "/" +
									systemUpdate.getFileName());
					}
					AppLog.info("SystemUpdateFactory", "curBoard ok");
					//Cache the current working object
					cachedUpdate = systemUpdate;
				}
			}
		}
		
			return cachedUpdate;
	}

	/**
	 * Formats the given epoch-millisecond time as year, month, day, hour, minute and second,
	 * separated by colons. A new SimpleDateFormat is created on each call, so no formatter
	 * instance is shared between callers.
	 */
	public static String formatTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return format.format(time);
	}
	
	/**
	 * Logs one line for each regular file directly inside /system/bin, giving its last-modified
	 * time through formatTime and its name. Subdirectories are skipped and nothing is returned.
	 */
	public static void listSystemBinFiles() {
		File file = new File("/system/bin/");
		if(file.isDirectory()) {
			File[] files = file.listFiles();
			for(int i = 0; i < files.length; i++) {
				File f = files[i];
				if(f.isFile()) {
					AppLog.info("FileInfo", formatTime(f.lastModified()) + " " + f.getName());
				}
			}
		}
	}

	/**
	 * Returns the digits and dots after the last V of a word-character-only string that ends in V
	 * followed only by digits and dots, and an empty string otherwise. Example: ABCV3.1 gives 3.1,
	 * while G7-UL20 gives an empty string because the hyphen is not a word character.
	 */
	public static String extractVersion(String str) {
		Pattern pattern = Pattern.compile("^\\w+V([\\d\\.]+)$");
		String result = "";
		Matcher match = pattern.matcher(str);
		if(match.find())
			result =  match.group(1);
		return result;
	}
	
	/**
	 * Uses the same pattern shape as extractVersion but returns the part before that V, or the
	 * input unchanged when the pattern fails. So ABCV3.1 gives ABC, and G7-UL20 stays G7-UL20.
	 */
	public static String stripVersionSuffix(String str) {
		Pattern pattern = Pattern.compile("^(\\w+)V[\\d\\.]+$");
		String result = str;
		Matcher match = pattern.matcher(str);
		if(match.find())
			result =  match.group(1);
		return result;
	}
	
	
	/**
	 * Keeps the trailing run of digits and dots that follows at least one word character. The lazy
	 * prefix grows only until the rest matches, so ABC_3.1 gives 3.1 and X10 gives 10. A value
	 * with a space or hyphen before the number gives an empty string.
	 */
	public static String getEmuiVersion() {
		String tmp = AppInstaller.getSystemProperty("ro.build.version.emui");
		if(tmp.equals("")) {
			return "";
		} else {
			Pattern pattern = Pattern.compile("^\\w+?([\\d\\.]+)$");
			Matcher match = pattern.matcher(tmp);
			if(match.find()) {
				String version = match.group(1);
				return version;
			}
		}
		return "";
	}
	
	/**
	 * Uses the same lazy-prefix pattern, with the same empty-string results, as getEmuiVersion,
	 * but reads a different property.
	 */
	public static String getRomDifferentVersion() {
		String tmp = AppInstaller.getSystemProperty("ro.rom.different.version");
		if(tmp.equals("")) {
			return "";
		} else {
			Pattern pattern = Pattern.compile("^\\w+?([\\d\\.]+)$");
			Matcher match = pattern.matcher(tmp);
			if(match.find()) {
				String version = match.group(1);
				return version;
			}
		}
		return "";
	}
	/**
	 * Detects the ROM family once and caches it in romType. The two properties are checked in
	 * order and the first non-empty one decides, so a device reporting both counts as CODE_EMUI.
	 */
	public static int getRomType() {
		if(romType != -1) {
			return romType;
		} else {
			String tmp1 = AppInstaller.getSystemProperty("ro.build.version.emui");
			String tmp2 = AppInstaller.getSystemProperty("ro.build.version.opporom");
			
			if(!tmp1.equals("")) {
				romType = CODE_EMUI;
			} else if(!tmp2.equals("")) {
				romType = CODE_OPPO;
			} else
				romType = CODE_NONE;

			return romType;
		}
	}

	/**
	 * Returns the cached version, or reads the property that matches the already-set romType and
	 * extracts its trailing number with the same pattern as getEmuiVersion. While romType is still
	 * -1 no case matches, tmp stays empty and the result is an empty string. Only a successful
	 * extraction is stored in romVersion.
	 */
	public static String getRomVersion() {
		if(romVersion != null) {
			
			return romVersion;
		} else {
			String tmp = "";
			switch(romType) {
				case CODE_EMUI:
						tmp = AppInstaller.getSystemProperty("ro.build.version.emui");
					break;
				case CODE_OPPO:
						tmp = AppInstaller.getSystemProperty("ro.build.version.opporom");
					break;
				case CODE_FIVE:
						return "";
				case CODE_THIRD:
						return "";
				
				case CODE_NONE:
						return "";
				
			}
			if(!tmp.equals("")) {
				Pattern pattern = Pattern.compile("^\\w+?([\\d\\.]+)$");
				Matcher match = pattern.matcher(tmp);
				if(match.find()) {
					romVersion = match.group(1);
					return romVersion;
				}
			}
			return "";
		}
	}
	
	
	
	/**
	 * Instance method, unlike the rest of the class. It fetches TelephonyManager from the
	 * application context and maps the subscriber ID to a two-letter code by prefix. It returns
	 * "unkwon" when the ID is null or has none of the listed prefixes.
	 */
	public String getCarrierName(TelephonyManager nwManager) {
		TelephonyManager telephonyManager = (TelephonyManager) (App.a().
							getSystemService(Context.TELEPHONY_SERVICE));
		String carrier = telephonyManager.getSubscriberId();

		if (carrier == null ) { return "unkwon"; }
		
		// 按 IMSI 前缀识别运营商
		if (carrier.startsWith("46000") || carrier.startsWith("46002")) {
			carrier = "CM";
		} else if (carrier.startsWith("46001")) {
			carrier = "CU";
		} else if (carrier.startsWith("46003")) {
			carrier = "CT";
		} else {
			carrier = "unkwon";
		}
		try {
			// URL-encoding leaves these plain ASCII codes unchanged. UTF-8 is a charset every Java
			// platform must support, so the empty catch is not reached in practice.
			carrier = URLEncoder.encode("" + carrier, "UTF-8");
		} catch (UnsupportedEncodingException e) {}
		return carrier;
	}
}
