/*
 * Network state checks for the download service: "available" means the device has an active
 * network, "reachable" that this network is connected and can carry traffic.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.mkiller.app.App;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkReachable() {
        NetworkInfo info = activeNetwork(App.getAppCtx());
        return info != null && info.isConnected();
    }
}
