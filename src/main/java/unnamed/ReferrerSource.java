/*
 * Declares int codes 0 to 4 with a name for each; nameOf switches on the literal numbers and
 * returns an empty string for anything else.
 */
package unnamed;

public class ReferrerSource {
  public static int SRC_UNKNOWN = 0;
  public static int SRC_ROW_URL = 1;
  public static int SRC_IFRAME = 2;
  public static int SRC_REFER = 3;
  public static int SRC_IM = 4;

  public static String nameOf(int v) {
    switch(v) {
      case 0: return "kUnknownSrc";
      case 1: return "kRowUrl";
      case 2: return "kIframe";
      case 3: return "kRefer";
      case 4: return "kIm";
      default: return "";
    }
  }
}
