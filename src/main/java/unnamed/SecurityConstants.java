/*
 * Collects shared constants with no behaviour: report and configuration endpoints and host names,
 * numeric error and result codes, request key names, text separators and a pattern for dotted IPv4
 * addresses.
 */
package unnamed;

public final class SecurityConstants {
    public static final String OUTCHAIN_TYPE = "outchain";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_ONE = "1";

    public static final String WDINFO_URL = "http://report.example/wdinfo.php";

    /**
     * Each ERR_CODE value is the negative of the number in its name; several SERVER_ERR constants
     * below repeat these values, so a code of -104 cannot tell ERR_CODE_104 from SERVER_ERR_104.
     */
    public static final int    ERR_CODE_100           = -100;
    public static final int    ERR_CODE_101           = -101;
    public static final int    ERR_CODE_102           = -102;
    public static final int    ERR_CODE_103           = -103;
    public static final int    ERR_CODE_104           = -104;
    public static final int    ERR_CODE_105           = -105;
    public static final int    ERR_CODE_106           = -106;
    public static final int    ERR_CODE_110           = -110;

    public static final int    CODE_ZERO              = 0;

    public static final int    CODE_ONE               = 1;
    public static final int    CODE_TWO               = 2;
    public static final int    CODE_MINUS_ONE         = -1;    

    public static final String CONF_URL = "http://203.0.113.10:8030/client_security_conf";
    public static final String WDINFO_BACKUP_URL = "http://backup.example:8030/wdinfo.php";
    // Matches a dotted IPv4 address
    public static final String IP_REGEX = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$";

    public static final int    SERVER_ERR_105         = -105;
    public static final int    SERVER_ERR_104         = -104;
    public static final int    SERVER_ERR_103         = -103;
    public static final int    SERVER_ERR_102         = -102;
    public static final int    SERVER_ERR_100         = -100;
    /**
     * RESULT_OK, RESULT_NONE and CODE_ZERO are all 0, and RESULT_UNKNOWN equals CODE_MINUS_ONE, so
     * these names share values and compare equal.
     */
    public static final int    RESULT_OK              = 0;
    public static final int    CODE_MINUS_TWO         = -2;
    public static final int    RESULT_UNKNOWN         = -1;     
    public static final int    RESULT_NONE            = 0;
    public static final int    VALUE_SEVENTY          = 70;
    public static final int    VALUE_FIFTY            = 50;
    public static final int    VALUE_SIXTY            = 60;
    public static final String KEY_PRODUCT = "product";
    public static final String KEY_COMBO = "combo";
    public static final String KEY_BUSINESS = "business";
    public static final String KEY_TYPE = "type";
    public static final String KEY_MID = "mid";
    public static final String KEY_VER = "ver";

    public static final String LINE_BREAK = "\r\n";
    public static final String EQUALS = "=";

    public static final String CONF_HOST = "conf.example";
    public static final String CONF_CLOUD_HOST = "conf-cloud.example";
    /**
     * Has one %s slot for a host name; unlike CONF_URL it carries no port, so a host that needs
     * one must include it in the argument.
     */
    public static final String CONF_URL_FORMAT = "http://%s/client_security_conf";
}
