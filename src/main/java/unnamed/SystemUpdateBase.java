/*
 * Holds the settings for a system update package and resolves them from JSON rules against this
 * device's traits. The constructor records the build identity, the app version and the storage
 * sizes, then reloads any settings saved earlier from DefaultPrefs; subclasses fill uiType and
 * uiVersion in detectUiType. applyConfig takes an UpdateItem, resolves each rule-bearing field
 * through resolveValue and matchRule, normalises the paths and persists them with saveConfig, so
 * loadConfig on a later start sees the same values. Download state is delegated to
 * DownloadHandler, and the unpack and download directories are deleted by their stored paths.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.mkiller.app.App;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SystemUpdateBase {
    public static final String TAG = "SystemUpdateBase";
    /**
     * Folder name that applyConfig appends to downloadPath, so a download path resolved as /sdcard
     * is stored as /sdcard/system_update_package.
     */
    public final static String PACKAGE_DIR_NAME = "system_update_package";

    /**
     * These eight values are persisted by saveConfig and read back by loadConfig under the str_*
     * keys; they all start empty, and loadConfig treats an empty value as missing.
     */
    protected String downloadUrl = "";
    protected String downloadMd5 = "";
    public String downloadSize = "";
    protected String requiredSize = "";
    protected String unpackPath = "";
    protected String downloadPath = "";
    protected String popupActivity = "";
    public String description = "";

    /**
     * Device traits that matchRule compares ignoring case; uiType and uiVersion stay empty unless
     * a subclass's detectUiType sets them.
     */
    protected String brand = "";
    protected String board = "";
    protected String model = "";
    protected String uiType = "";
    protected String uiVersion = "";
    protected String versionName = "";
    /**
     * Set by the constructor from the storage list; sizes are total capacity in GiB, formatted
     * with two decimals.
     */
    protected String internalPath = "";
    protected String internalSize = "";
    protected String externalPath = "";
    protected String externalSize = "";

    /**
     * isp, isDoubleCard and romVersionTag serve as matchRule conditions; while they hold their
     * empty defaults, a rule with one of those keys matches only if its condition value is also
     * empty.
     */
    protected String spareS = "";
    protected String isDoubleCard = "";
    protected  String isp ="";
    protected String sdkVersion = "";
    protected String romVersionTag = "";
    protected String spareX = "";

    public SystemUpdateBase(Context context) {
        // Upper-cased copies of build fields; matchRule compares them ignoring case anyway.
        brand = new String(Build.BRAND).toUpperCase();
        board = new String(Build.BOARD).toUpperCase();
        model = new String(Build.MODEL).toUpperCase();

        try {
            // Reads this app's own version name; the literal fallback is used when the package
            // info is null or the lookup throws.
            PackageManager manager = App.getInstance().getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(App.getInstance().getPackageName(), 0);

            if (null==info){
                versionName = "1.3.0.1042";
            } else {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.info(TAG, "PackageManager.NameNotFoundException");
            versionName = "1.3.0.1042";
        }
        // Build.VERSION.SDK is the API level as text, for example "23", which is matched against a
        // rule's sdk key.
        sdkVersion = new String(Build.VERSION.SDK).toUpperCase();

        List<StorageInfo> lst = StorageHelper.getStorageList(App.getInstance());
        DecimalFormat df = new DecimalFormat("0.00");

        // If several storages share a type, the last one in the list wins, because each match
        // overwrites both the path and the size.
        for (int i = 0; i < lst.size(); ++i) {
            StorageInfo info = lst.get(i);

            if (info.type == StorageType.EXTERNAL) {
                externalPath = info.path;
                // totalSize is divided by 1024 three times to give GiB; for example 17179869184
                // bytes gives "16.00".
                externalSize = df.format(info.totalSize / 1024.0F / 1024.0F / 1024.0F);
            } else if (info.type == StorageType.INTERNAL) {
                internalPath = info.path;
                internalSize = df.format(info.totalSize / 1024.0f / 1024.0f / 1024.0f);
            }
        }

        // Runs after the device fields are set, to restore settings saved by an earlier
        // applyConfig; its boolean result is ignored here. A subclass constructor that calls
        // detectUiType does so after this call.
        loadConfig();
    }

    /**
     * 检测当前UI类型和版本
     */
    protected abstract void detectUiType();

    /**
     * 是否支持该机型
     */
    public boolean isEnabled() {
        // No device is supported unless a subclass overrides this; neither SystemUpdateDefault nor
        // SystemUpdateHuawei does, so both report false.
        return false;
    }

    /**
     * 初始化操作
     */
    public void onPrepare(){
    }

    /**
     * 匹配规则
     * Returns the rule's "value" if every given condition matches, else null.
     */
    private String matchRule(Map pair) {
        // Every condition key present in the rule must equal the matching device field, ignoring
        // case; a missing key acts as a wildcard, so a rule holding only a value key always
        // matches.
        if (pair.containsKey("brand")) {
            if (!((String)pair.get("brand")).equalsIgnoreCase(brand)) {
                return null;
            }
        }

        if (pair.containsKey("board")) {
            if (!((String)pair.get("board")).equalsIgnoreCase(board)) {
                return null;
            }
        }

        if (pair.containsKey("model")) {
            if (!((String)pair.get("model")).equalsIgnoreCase(model)) {
                return null;
            }
        }

        if (pair.containsKey("ui_type")) {
            if (!((String)pair.get("ui_type")).equalsIgnoreCase(uiType)) {
                return null;
            }
        }

        if (pair.containsKey("ui_version")) {
            if (!((String)pair.get("ui_version")).equalsIgnoreCase(uiVersion)) {
                return null;
            }
        }

        if (pair.containsKey("sdk")) {
            if (!((String)pair.get("sdk")).equalsIgnoreCase(sdkVersion)) {
                return null;
            }
        }

        if (pair.containsKey("isp")) {
            if (!((String)pair.get("isp")).equalsIgnoreCase(isp)) {
                return null;
            }
        }

        if (pair.containsKey("is_double_card")) {
            if (!((String)pair.get("is_double_card")).equalsIgnoreCase(isDoubleCard)) {
                return null;
            }
        }

        if (pair.containsKey("ver")) {
            if (!((String)pair.get("ver")).equalsIgnoreCase(romVersionTag)) {
                return null;
            }
        }

        // Gives null if the rule has no value key, which resolveValue treats like a non-match and
        // moves on to the next rule.
        return (String)pair.get("value");
    }

    /**
     * 解析Json数据
     */
    public String resolveValue(String jsonValue) {
        // Expected shape: {"default": ..., "other": [{conditions..., "value": ...}]}. Rules are
        // tried in array order and the first match wins; otherwise the default is returned, which
        // is null when absent. For example, with
        // {"default":"a","other":[{"model":"X1","value":"b"}]} the result is "b" when the model is
        // X1 in any case, and "a" otherwise.
        String result = null;
        List<Map> pairs = new ArrayList<Map>();
        JSONObject json = new JSONObject();
        String default_value = null;

        try {
            // Malformed input throws JSONException, caught below, so the result is whatever
            // default had been read before the failure.
            json = new JSONObject(jsonValue);

            if (json.has("default")) {
                default_value = json.getString("default");
            }

            // With no other array the default is returned at once, and it may be null.
            if (!json.has("other")) {
                return default_value;
            }

            JSONArray array = json.getJSONArray("other");

            for (int i = 0; i < array.length(); ++i) {
                JSONObject pair = array.getJSONObject(i);
                Map item = new HashMap<String, String>();
                JSONArray keys = pair.names();

                for (int j = 0; j < keys.length(); ++j) {
                    String key = keys.getString(j);
                    // getString turns non-string values into text, so a rule holding "sdk": 23
                    // still compares as "23".
                    item.put(key, pair.getString(key));
                }

                pairs.add(item);
            }

            for (int i = 0; i < pairs.size(); ++i) {
                String value = matchRule((Map) pairs.get(i));

                if (value != null) {
                    result = value;
                    break;
                }
            }

            if (result == null) {
                result = default_value;
            }
        } catch (org.json.JSONException e) {
            // A parse failure partway through falls back to the default if it was already read;
            // any rules built so far are dropped.
            result = default_value;
            e.printStackTrace();
        } finally {
            pairs.clear();
        }

        return result;
    }

    /**
     * 配置
     */
    public boolean applyConfig(UpdateItem updateItem) {
        // The plain fields are copied as given, then the four rule-based fields are resolved. If
        // any of them resolves to null the method returns false before saveConfig, leaving the
        // fields changed in memory but not persisted.
        downloadUrl = updateItem.url;
        downloadMd5 = updateItem.md5;
        downloadSize = updateItem.size;
        requiredSize = updateItem.needSize;
        unpackPath = resolveValue(updateItem.unpackPath);
        downloadPath = resolveValue(updateItem.downloadPath);
        popupActivity = resolveValue(updateItem.popupActivity);
        description = resolveValue(updateItem.description);

        if (unpackPath == null
            || downloadPath == null
            || popupActivity == null
            || description == null) {
            return false;
        }

        // An empty download path falls back to the root of external storage.
        if (downloadPath.equals("")) {
            downloadPath = Environment.getExternalStorageDirectory().toString();
        }

        // A ./ prefix makes unpackPath relative to downloadPath before the package folder is
        // appended; for example, downloadPath /sdcard and ./up give /sdcard/up. Absolute and empty
        // unpack paths are kept as they are.
        if (unpackPath.startsWith("./")) {
            unpackPath = downloadPath + "/" + unpackPath.substring("./".length(), unpackPath.length());
        } else if (unpackPath.startsWith("/")) {
        } else if (unpackPath.equals("")) {
        }

        // Appended only after unpackPath has been resolved, so a relative unpack path ends up
        // beside the package folder rather than inside it.
        downloadPath += ("/" + PACKAGE_DIR_NAME);
        // Persists the final values, so the folder suffix is already part of the path that
        // loadConfig reads back.
        saveConfig();

        return true;
    }

    /**
     * 加载配置信息
     */
    public boolean loadConfig() {
        // Returns true only when all eight values are non-empty; the fields are overwritten even
        // when it returns false.
        downloadUrl = DefaultPrefs.obtainDefault().getString("str_url", "");
        downloadMd5 = DefaultPrefs.obtainDefault().getString("str_md5", "");
        downloadSize = DefaultPrefs.obtainDefault().getString("str_size", "");
        requiredSize = DefaultPrefs.obtainDefault().getString("str_need_size", "");
        unpackPath = DefaultPrefs.obtainDefault().getString("str_unpack_path", "");
        downloadPath = DefaultPrefs.obtainDefault().getString("str_download_path", "");
        popupActivity = DefaultPrefs.obtainDefault().getString("str_popup_activity", "");
        description = DefaultPrefs.obtainDefault().getString("str_description", "");

        return (!downloadUrl.equals("")
                && !downloadMd5.equals("")
                && !downloadSize.equals("")
                && !requiredSize.equals("")
                && !unpackPath.equals("")
                && !downloadPath.equals("")
                && !popupActivity.equals("")
                && !description.equals(""));
    }

    /**
     * 保存配置信息
     */
    private void saveConfig() {
        DefaultPrefs.obtainDefault().putString("str_url", downloadUrl);
        DefaultPrefs.obtainDefault().putString("str_md5", downloadMd5);
        DefaultPrefs.obtainDefault().putString("str_size", downloadSize);
        DefaultPrefs.obtainDefault().putString("str_need_size", requiredSize);
        DefaultPrefs.obtainDefault().putString("str_unpack_path", unpackPath);
        DefaultPrefs.obtainDefault().putString("str_download_path", downloadPath);
        DefaultPrefs.obtainDefault().putString("str_popup_activity", popupActivity);
        DefaultPrefs.obtainDefault().putString("str_description", description);
    }

    /**
     * 清理配置信息
     */
    public void clearConfig() {
        // Writes empty strings instead of removing the keys, so a later loadConfig reads them as
        // missing and returns false; the fields in memory are left unchanged.
        DefaultPrefs.obtainDefault().putString("str_url", "");
        DefaultPrefs.obtainDefault().putString("str_md5", "");
        DefaultPrefs.obtainDefault().putString("str_size", "");
        DefaultPrefs.obtainDefault().putString("str_need_size", "");
        DefaultPrefs.obtainDefault().putString("str_unpack_path", "");
        DefaultPrefs.obtainDefault().putString("str_download_path", "");
        DefaultPrefs.obtainDefault().putString("str_popup_activity", "");
        DefaultPrefs.obtainDefault().putString("str_description", "");
    }

    /**
     * 停止下载
     */
    public void stopDownload() {
        // Acts on the static downloader shared through DownloadHandler; this instance's settings
        // play no part.
        DownloadHandler.downloader.stop();
    }

    /**
     * 正在下载状态
     */
    public boolean isDownloading() {
        return DownloadHandler.isDownloading();
    }

    /**
     * Always returns an empty string.
     */
    public static String resolveEmpty(String target) {
        return "";
    }

    /**
     * 正则表达式
     */
    public static String extractByRegex(String prop, String reg) {
        // The property name is replaced by its value from AppInstaller.getProp; an empty value
        // returns empty at once.
        prop = AppInstaller.getProp(prop);

        if (prop.equals("")) {
            return "";
        }

        String ret = "";
        // reg must define at least one capturing group, because group 1 of the first match is
        // returned; with no match the result is empty.
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(prop);

        if (matcher.find()) {
            ret = matcher.group(1);
        }

        return ret;
    }

    /**
     * 清除解压目录
     */
    public void clearUnpackDir() {
        // Acts on the current in-memory path, so it depends on applyConfig or loadConfig having
        // set unpackPath. An empty path means no unpack and deletes nothing.
        if (TextUtils.isEmpty(unpackPath)) {
            return;
        }
        FileUtils.deleteRecursively(new File(unpackPath).getAbsolutePath());
    }

    /**
     * 清除下载目录
     */
    public void clearDownloadDir() {
        if (TextUtils.isEmpty(downloadPath)) {
            return;
        }
        FileUtils.deleteRecursively(new File(downloadPath).getAbsolutePath());
    }

    /**
     * 重置
     */
    public void onReset(){
    }

    /**
     * 首次安装
     */
    public void checkFirstInstall() {
        // A stored zero means nothing has been recorded yet, and the whole check is skipped.
        long lastFirstInstallTime = DefaultPrefs.obtainDefault().getLong("system_app_first_install_time", 0L);

        if (lastFirstInstallTime != 0) {
            long firstInstallTime = 0;
            try {
                // Reads the settings app's first install time; any failure counts as zero, and
                // then nothing more happens.
                firstInstallTime = App.getInstance().getPackageManager().getPackageInfo(
                        "com.android.settings", 0).firstInstallTime;
            } catch (Exception e) {
                firstInstallTime = 0;
                AppLog.info("SystemUpdateBase", "get package first install time error!");
            }

            if (firstInstallTime != 0) {
                // A differing time reports the state finish to StatAgent and clears the
                // directories through the controller's singleton, which may be a different object
                // from this one.
                if (lastFirstInstallTime != firstInstallTime) {
                    HashMap<String, String> statParams = new HashMap<String, String>();
                    statParams.put("state", "finish");
                    StatAgent.onEventWithMap(App.getInstance(), "mkiller_system_update", statParams);

                    // clear unpack and downloaded files for system update
                    SystemUpdateController.getInstance().clearUnpackDir();
                    SystemUpdateController.getInstance().clearDownloadDir();
                    DefaultPrefs.obtainDefault().putLong("system_app_first_install_time", 0L);
                }
            }
        }
    }

    /**
     * 停止
     */
    public void onStop(){
    }
}
