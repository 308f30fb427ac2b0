/*
 * Holds counters from the most recent scan plus running totals, split into privacy leaks,
 * dangerous malware, cautious malware, adware, illegal-copy checks and Wi-Fi checks. All of them
 * are stored together as one JSON string under the shared-preference key key_mal_scanalres.
 * getResultRecorder builds a fresh instance and fills it from that string. persist writes every
 * field back under the same short JSON names, so the two methods must keep an identical
 * field-to-key mapping. Callers load, change fields, then persist. Nothing here caches an instance
 * or serialises writers, so the last persist wins.
 */
package com.qihoo.mkiller.engine;

import android.text.TextUtils;

import com.qihoo.mkiller.app.DefaultSharedPrefWrapper;

import org.json.JSONObject;

public class ResultRecorder {

    public int lastLeakUnFixedCount; // 上次扫描隐私项漏洞未修复数量
    public int lastLeakFixedCount; // 上次扫描隐私项漏洞已修复数量
    public int totalLeakFixedCount; // 总共的漏洞处理量
    public int lastAllScanedLeakCount; // 上次扫描隐私项漏洞总量

    public int lastDangerMalwareUnFixedAppCount; // 上次扫描属于恶意软件未处理数量 App
    public int lastDangerMalwareUnFixedApkCount; // 上次扫描属于恶意软件未处理数量 Apk
    public int lastDangerMalwareFixedCount; // 上次扫描属于恶意软件已处理数量
    public int totalDangerMalwareFixedCount; // 总共的恶意软件处理量

    public int lastCautiousMalwareUnFixedAppCount; // 上次扫描属于可疑软件未处理数量 App
    public int lastCautiousMalwareUnFixedApkCount; // 上次扫描属于可疑软件未处理数量 Apk
    public int lastCautiousMalwareFixedCount; // 上次扫描属于可疑软件已处理数量
    public int totalCautiousMalwareFixedCount; // 总共的可疑软件处理量

    public int lastMalwareCannotFixCount; // 上次扫描无法自动修复的软件数量
    
    /**
     * Adware counts are stored under l_m_fm and l_ad_u_dm. Both getResultRecorder and persist use
     * those names, so renaming the key on only one side makes the value load as 0 from then on.
     */
    public int lastAdWareFixedCount;
    public int lastAdWareUnFixedCount;

    /**
     * Persisted under l_t_s_a but left out of toString output.
     */
    public int lastTotalScanedAppCount; // 最近扫描的软件总量

    public int lastIllegalCopyFixedCount; //侵权检查已处理
    public int lastIllegalCopyUnFixedCount; //侵权检查未处理
    public int lastWifiExamFixedCount; //WIFI安全检查已处理
    public int lastWifiExamUnFixedCount; //WIFI安全检查未处理

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[ ")
                .append("<lastLeakUnFixedCount:" + lastLeakUnFixedCount + ">")
                .append("<lastLeakFixedCount:" + lastLeakFixedCount + ">")
                .append("<totalLeakFixedCount:" + totalLeakFixedCount + ">")
                .append("<lastAllScanedLeakCount:" + lastAllScanedLeakCount + ">")
                .append("<lastDangerMalwareUnFixedCount:" + lastDangerMalwareUnFixedAppCount + ">")
                .append("<lastDangerMalwareUnFixedApkCount:" + lastDangerMalwareUnFixedApkCount + ">")
                .append("<lastDangerMalwareFixedCount:" + lastDangerMalwareFixedCount + ">")
                .append("<totalDangerMalwareFixedCount:" + totalDangerMalwareFixedCount + ">")
                .append("<lastCautiousMalwareUnFixedCount:" + lastCautiousMalwareUnFixedAppCount + ">")
                .append("<lastCautiousMalwareUnFixedApkCount:" + lastCautiousMalwareUnFixedApkCount + ">")
                .append("<lastCautiousMalwareFixedCount:" + lastCautiousMalwareFixedCount + ">")
                .append("<totalCautiousMalwareFixedCount:" + totalCautiousMalwareFixedCount + ">")
                .append("<lastMalwareCannotFixCount:" + lastMalwareCannotFixCount + ">")
                .append("<lastAdWareFixedCount:" + lastAdWareFixedCount + ">")
                .append("<lastAdWareUnFixedCount:" + lastAdWareUnFixedCount + ">")
                .append("<lastIllegalCopyFixedCount:" + lastIllegalCopyFixedCount + ">")
                .append("<lastIllegalCopyUnFixedCount:" + lastIllegalCopyUnFixedCount + ">").
			append("<lastWifiExamFixedCount:" + lastWifiExamFixedCount + ">").
				append("<lastWifiExamUnFixedCount:" + lastWifiExamUnFixedCount + ">")

                .append(" ]");
        return sb.toString();
    }

    /**
     * Returns a new instance on each call. When nothing is stored, or the stored string is empty,
     * every counter stays 0.
     */
    public static ResultRecorder getResultRecorder() {
        ResultRecorder resultRecorder = new ResultRecorder();
        try {
            String _s = DefaultSharedPrefWrapper.get().getString(
                    "key_mal_scanalres", null);
            if (TextUtils.isEmpty(_s)) {
                return resultRecorder;
            }
            // Each optInt falls back to 0 when a key is absent or its value cannot be read as a
            // number. Strings saved before a newer key existed therefore still load, with that
            // field at 0.
            JSONObject jobj = new JSONObject(_s);
            resultRecorder.lastLeakUnFixedCount = jobj.optInt("l_u_l", 0);
            resultRecorder.lastLeakFixedCount = jobj.optInt("l_f_l", 0);
            resultRecorder.totalLeakFixedCount = jobj.optInt("t_f_l", 0);
            resultRecorder.lastAllScanedLeakCount = jobj.optInt("l_t_s_l");
            resultRecorder.lastDangerMalwareUnFixedAppCount = jobj.optInt("l_u_dm",
                    0);
            resultRecorder.lastDangerMalwareUnFixedApkCount = jobj.optInt("l_u_dm_apk",
                    0);
            resultRecorder.lastDangerMalwareFixedCount = jobj.optInt("l_f_dm", 0);
            resultRecorder.totalDangerMalwareFixedCount = jobj.optInt("t_f_dm", 0);
            resultRecorder.lastCautiousMalwareUnFixedAppCount = jobj
                    .optInt("l_u_cm", 0);
            resultRecorder.lastCautiousMalwareUnFixedApkCount = jobj
                    .optInt("l_u_cm_apk", 0);
            resultRecorder.lastCautiousMalwareFixedCount = jobj.optInt("l_f_cm", 0);
            resultRecorder.totalCautiousMalwareFixedCount = jobj.optInt("t_f_cm", 0);
            resultRecorder.lastAdWareFixedCount = jobj.optInt("l_m_fm");
            resultRecorder.lastMalwareCannotFixCount = jobj.optInt("l_m_canot");
            resultRecorder.lastAdWareUnFixedCount = jobj.optInt("l_ad_u_dm");
            resultRecorder.lastTotalScanedAppCount = jobj.optInt("l_t_s_a", 0);
            resultRecorder.lastIllegalCopyFixedCount = jobj.optInt("l_illegal_copy_fixed_count");
            resultRecorder.lastIllegalCopyUnFixedCount = jobj.optInt("l_illegal_copy_unfixed_count");
			resultRecorder.lastWifiExamFixedCount = jobj.optInt("l_wifi_exam_fixed_count");
			resultRecorder.lastWifiExamUnFixedCount = jobj.optInt("l_wifi_exam_unfixed_count");

        } catch (Exception e) {

        }
        // If the stored text is not valid JSON, the constructor above throws before any field is
        // set and the exception is swallowed. The caller then gets an all-zero instance with no
        // sign that loading failed.
        return resultRecorder;
    }

    /**
     * Serialises every field, including lastTotalScanedAppCount, into a new JSON object and
     * replaces the whole stored string. Any key not written here disappears from storage on the
     * next save.
     */
    public void persist() {
        try {
			JSONObject js = new JSONObject();
			js.put("l_u_l", lastLeakUnFixedCount);
			js.put("l_f_l", lastLeakFixedCount);
			js.put("t_f_l", totalLeakFixedCount);
			js.put("l_t_s_l", lastAllScanedLeakCount);
			js.put("l_u_dm", lastDangerMalwareUnFixedAppCount);
			js.put("l_u_dm_apk", lastDangerMalwareUnFixedApkCount);
			js.put("l_f_dm", lastDangerMalwareFixedCount);
			js.put("t_f_dm", totalDangerMalwareFixedCount);
			js.put("l_u_cm", lastCautiousMalwareUnFixedAppCount);
			js.put("l_u_cm_apk", lastCautiousMalwareUnFixedApkCount);
			js.put("l_f_cm", lastCautiousMalwareFixedCount);
			js.put("t_f_cm", totalCautiousMalwareFixedCount);
			js.put("l_m_canot", lastMalwareCannotFixCount);
			js.put("l_m_fm", lastAdWareFixedCount);
			js.put("l_ad_u_dm", lastAdWareUnFixedCount);
			js.put("l_t_s_a", lastTotalScanedAppCount);
			js.put("l_illegal_copy_fixed_count", lastIllegalCopyFixedCount);
			js.put("l_illegal_copy_unfixed_count", lastIllegalCopyUnFixedCount);
			js.put("l_wifi_exam_fixed_count", lastWifiExamFixedCount);
			js.put("l_wifi_exam_unfixed_count", lastWifiExamUnFixedCount);

			// The write comes last, so storage is replaced only after the full object is built. If
			// an exception occurs, it is swallowed and the previous string stays.
			DefaultSharedPrefWrapper.get().setString("key_mal_scanalres", js.toString());
        } catch (Exception e) {

        }
    }
}
