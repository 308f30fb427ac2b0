/*
 * Maps numeric filter modes 0, 1 and 2 to name strings; any other id gives an empty string.
 */
package unnamed;

public class FilterMode {
    public static int UNKNOWN = 0;
    public static int FULL = 1;
    public static int INTERCEPT = 2;
    
    public static String modeName(int modeId) {
        String modeName = "";
        switch(modeId) {
        // Labels are literals, so reassigning the non-final fields above leaves these results
        // unchanged.
        case 0:
            modeName = "kUnknown";
            break;
        case 1:
            modeName = "kFull";
            break;
        case 2:
            modeName = "kIntercept";
            break;
        default:
            break;
        }
        return modeName;
    }
}
