/*
 * Builds an ampersand-joined key=value string of app, device and user identifiers and POSTs it to
 * ConfigStore2.serverUrl. send queues an UploadRunnable on one lazily created executor that uses
 * at most one thread, wrapped by WatcherManager. sendRequest performs the request and turns any
 * failure, including a non-200 status, into an exception rethrown unchecked.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StatUploader {

    /**
     * Declared volatile so the double-checked creation in getExecutor publishes a fully built
     * executor to other threads.
     */
    private static volatile ExecutorService executor = null;

    static void sendRequest(Context context, String param) {
        try {
            // param is passed in as the event name, so it ends up in the event_name field.
            String full_params = buildParams(context, param);
            HttpURLConnection connection = null;
            try {
                connection = LogUtil2.openConnection(ConfigStore2.serverUrl, "POST", full_params, "UTF-8");
                int responseCode = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, counts as a failed upload.
                if (HttpURLConnection.HTTP_OK != responseCode) {
                    throw new Exception("upload failed");
                }
            } catch (Throwable e) {
                LogUtil2.logError("AdvEventManager", "readFromPath", e);
                // The failure is wrapped, so callers get an Exception whose cause is the original
                // error.
                throw new Exception(e);
            } finally {
                if (connection != null) {
                    try {
                        LogUtil2.closeQuietly(connection.getInputStream());
                    } catch (Exception ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the checked exception unchanged, so it reaches callers even though this
            // method declares none.
            throw sneakyThrow(thrown);
        }
    }

    private static ExecutorService getExecutor(Context context) {
        if (executor == null) {
            // The second null check inside the EventReporter.class lock stops two threads from
            // both creating an executor.
            synchronized (EventReporter.class) {
                if (executor == null) {
                    // Core size 0 with an unbounded queue means tasks wait in the queue and run
                    // one at a time on a single thread, which exits once the queue is empty
                    // because keep-alive is 0.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 0,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue());

                    WatcherManager.getInstance(context);
                    executor = WatcherManager.wrapExecutor(threadPoolExecutor);
                }
            }
        }
        return executor;
    }

    public static String buildParams(Context context, String eventName) {
        DataSendConfig dataSendConfig = ConfigStore2.getDataSendConfig(context);

        StringBuilder builder = new StringBuilder();
        // Values are appended raw, without URL encoding, so a value containing & or = changes the
        // parsed fields.
        builder.append(("appkey=") + LogUtil2.getAppKey(context));
        builder.append(("&oaid=") + OaidHelper.getOaid(context));
        String androidID = LogUtil2.getAndroidId(context);
        builder.append(("&androidid=") + androidID);
        String imei = LogUtil2.getImei(context);
        // IMEI and, further down, MAC address are sent only as MD5 hashes and are left out when
        // empty.
        if (!TextUtils.isEmpty(imei)) {
            builder.append(("&imei_md5=") + Md5Util.md5(imei));
        }
        builder.append(("&os=0"));
        builder.append(("&vc=2.16.0_dd3fbd2b"));
        // mac address
        if (dataSendConfig.isEnabled(7)) {
            String macAddr = LogUtil2.getMacAddress(context);
            if (!TextUtils.isEmpty(macAddr)) {
                builder.append(("&mac=") + Md5Util.md5(macAddr));
            }
        }
        // model
        if (dataSendConfig.isEnabled(0)) {
            String model = Build.MODEL;
            // Values longer than 20 characters are dropped, not truncated; for example, a
            // 25-character model name leaves model out.
            if (model.length() <= 20) {
                builder.append(("&model=") + model);
            }
        }
        // manufactory
        if (dataSendConfig.isEnabled(5)) {
            String mf = Build.MANUFACTURER;
            if (mf.length() <= 20) {
                builder.append(("&mf=") + mf);
            }

        }
        // brand
        if (dataSendConfig.isEnabled(4)) {
            String brand = Build.BRAND;
            if (brand.length() <= 20) {
                builder.append(("&br=") + brand);
            }
        }
        // channel
        builder.append(("&ch=") + LogUtil2.getChannel(context));
        // pkgname
        builder.append(("&pkg=") + context.getPackageName());
        // user id
        String uid = PrefStore.getString(context, "uid", (String) null);
        // String concatenation turns a missing uid into the text null, giving &u=null.
        builder.append(("&u=") + uid);

        // eventName
        builder.append(("&event_name=") + eventName);

        return builder.toString();
    }


    public static void send(Context context,String params)
    {
        // The runnable is queued on the wrapped executor, and send returns without waiting for the
        // request.
        UploadRunnable uploadRunnable = new UploadRunnable(context, params);
        getExecutor(context).execute(uploadRunnable);

    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and any Throwable
        // passes through; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
