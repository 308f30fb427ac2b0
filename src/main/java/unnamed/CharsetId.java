/*
 * Maps numeric charset ids to name strings; any id other than 0, 1, 2 or 255 yields an empty
 * string.
 */
package unnamed;

public class CharsetId {
    public static int UTF8 = 0;
    public static int UNKNOWN = 255;
    public static int GBK = 1;
    public static int BIG5 = 2;
    
    public static String charsetName(int charsetId) {
        String charsetName = "";
        switch(charsetId) {
        // Case labels are literals because the fields above are not final and so cannot be case
        // labels; reassigning one of those fields does not change the names returned here.
        case 0:
            charsetName = "kCSUTF8";
            break;
        case 1:
            charsetName = "kCSGBK";
            break;
        case 2:
            charsetName = "kCSBIG5";
            break;
        case 255:
            charsetName = "kCSUnknown";
            break;
        default:
            break;
        }
        return charsetName;
    }
}
