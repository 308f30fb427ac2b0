/*
 * Gathers, as static final fields with no behavior, the values used by URL checking: status codes,
 * server endpoints, request parameter names and values, verification results, URL risk levels, an
 * IPv4 pattern and scan-result kinds.
 */
package com.qihoo360.mobilesafe.cloudsafe.model;

public final class UrlVerifyConstants {

    /**
     * Success is 0, and every error code below is negative, ranging from -100 to -110.
     */
    public static final int SUCCESS_SERVER_RESPONSE_HANDLED = 0;

    public static final int ERROR_NET_PROBLEM = -100;
    public static final int ERROR_NET_BAD_RESPONSE = -101;
    public static final int ERROR_INVALID_PARAMETER = -105;
    public static final int ERROR_KEY_PARSE_SERVER_RESPONSE_FAIL = -102;
    public static final int ERROR_KEY_SERVER_RESPONSE_ERRORCODE = -103;
    public static final int ERROR_KEY_SERVER_RESPONSE_BAD_ENCRYPTED_KEY = -104;
    public static final int ERROR_PARSE_URL_SERVER_RESPONSE_FAIL = -106;

    public static final int ERROR_SERVER_RESPONSE_HANDLE_UNKNOWN = -110;

    /* Server config */
    public static final String V10_HTTP_SERVER = "http://urlquery.example/wdinfo.php";

    // for key
    public static final String SERVER_FULL_URL_FORMAT = "http://%s/client_security_conf";
    /**
     * Host names meant to fill the %s in SERVER_FULL_URL_FORMAT.
     */
    public static final String SERVER_DEMESTIC = "conf-domestic.example";
    public static final String SERVER_FOREIGN = "conf-foreign.example";
    public static final String WD_KEY_SERVER_URL = "http://203.0.113.10:8030/client_security_conf";
    public static final String WD_URL_CHECK_SERVER_URL = "http://urlcheck-test.example:8030/wdinfo.php";

    /**
     * Request parameter names. The fixed values that go with some of them follow below.
     */
    public static final String MID = "mid";
    public static final String VER = "ver";
    public static final String COMBO = "combo";
    public static final String PRODUCT = "product";
    public static final String TYPE = "type";

    public static final String BUSINESS = "business";
    public static final String BUSINESS_VALUE = "outchain";
    public static final String VERSION_VALUE = "1";
    public static final String TYPE_AES_VALUE = "3";

    /**
     * DELIMITER is a carriage return followed by a line feed.
     */
    public static final String DELIMITER_EQUAL = "=";
    public static final String DELIMITER = "\r\n";

    // verify result
    public static final int VERIFY_WAITING = -100;
    /**
     * The verify results reuse numbers from the error codes above (-100 and -105 appear in both
     * groups), so an int alone doesn't tell which group it came from.
     */
    public static final int VERIFY_SAFE = 0;
    public static final int VERIFY_HOME = -102;
    public static final int VERIFY_CLOSE = -103;
    public static final int VERIFY_HTTPS = -104;
    public static final int VERIFY_CANCEL = -105;

    // url type
    public static final int URL_TYPE_LOCAL = -2;
    public static final int URL_TYPE_UNKNOWN = -1;
    public static final int URL_TYPE_NORMAL = 0;
    /**
     * Risk grows with the number: 0 is normal, then 50, 60 and 70. The negative values mark local
     * or unknown URLs.
     */
    public static final int URL_TYPE_LOW_RISK = 50;
    public static final int URL_TYPE_HIGH_RISK = 60;
    public static final int URL_TYPE_BLACK = 70;

    public static final String PATTERN_IP = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$";

    public static final int SCAN_RESULT_UNKNOWN = -1;
    public static final int SCAN_RESULT_APK = 1;
    public static final int SCAN_RESULT_COMMON_URL = 2;
}
