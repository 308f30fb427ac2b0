/*
 * Declares int codes 0 to 5 with a name for each; nameOf matches the literal numbers rather than
 * the fields, and returns an empty string for any other value.
 */
package unnamed;

public class UrlType {
  public static int URL_UNKNOWN = 0;
  public static int URL_RAW = 1;
  public static int URL_NORMALIZED = 2;
  public static int URL_RESOURCE = 3;
  public static int URL_HOST = 4;
  public static int URL_DOMAIN = 5;

  public static String nameOf(int v) {
    switch(v) {
      case 0: return "kUnknown";
      case 1: return "kRawURL";
      case 2: return "kNormalizedURL";
      case 3: return "kResourceURL";
      case 4: return "kHost";
      case 5: return "kDomain";
      default: return "";
    }
  }
}
