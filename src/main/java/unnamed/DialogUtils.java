/*
 * Another version's helper bag for dialogs, network state, progress and permissions; each job is
 * done by com.qihoo.mkiller.util.Utils or NetworkUtil.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.qihoo.mkiller.util.Utils;
import com.qihoo360.common.net.NetworkUtil;

public class DialogUtils {

    /** Dismisses the dialog if it is showing. */
    public static void dismiss(Dialog dialog) {
        Utils.dismissDialog(dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        Utils.dismissDialog(dialog);
    }

    /** True when some network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /** part as a whole percentage of total; 0 when total is 0 or less. */
    public static int percent(int part, int total) {
        return Utils.getPercent(part, total);
    }

    /** The primary external storage directory when mounted, else null. */
    public static String getSdcardPath() {
        return Utils.getSDPathBySDKApi();
    }

    public static int checkSelfPermission(Context context, String permission) {
        return Utils.invokeCheckSelfPermission(context, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        Utils.invokeRequestPermissions(activity, permissions, requestCode);
    }
}
