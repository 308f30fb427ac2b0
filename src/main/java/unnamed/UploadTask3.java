/*
 * Serializes one overrunning target and sends it as a form-encoded POST. The JSON holds the
 * target's timings, its key text, the caller and sampled stacks, and app and device details; it is
 * logged, encoded and posted to watcherReportUrl. Every failure ends in the outer catch and is
 * logged, so run never throws.
 */
package unnamed;

import java.net.HttpURLConnection;

import org.json.JSONObject;

final class UploadTask3 implements Runnable {
    final WatchListenerImpl watchListenerImpl;
    final WatchTarget targetInfo;

    UploadTask3(WatchListenerImpl watchListenerImpl, WatchTarget targetInfo) {
        this.watchListenerImpl = watchListenerImpl;
        this.targetInfo = targetInfo;
    }

    @Override
    public final void run() {
        try {
            // Fields are read when the upload runs rather than when it was queued; if the task has
            // already stopped or reset, startTime is -1, tickTime 0 and tickStack null.
            WatchTarget targetInfo = this.targetInfo;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enqueueTime", targetInfo.enqueueTime);
            jsonObject.put("tickTime", targetInfo.tickTime);
            jsonObject.put("startTime", targetInfo.startTime);
            jsonObject.put("info", targetInfo.key().toString());
            StackTraceElement[] stackTraceElementArray = targetInfo.callerStack;
            // Each frame goes on its own line, so two frames become two lines, each ending in a
            // newline; an empty or missing stack leaves the key out.
            if (stackTraceElementArray != null && stackTraceElementArray.length > 0) {
                StringBuilder result = new StringBuilder();
                for (StackTraceElement stackTraceElement : stackTraceElementArray) {
                    result.append(stackTraceElement.toString());
                    result.append("\n");
                }
                jsonObject.put("callerStack", result.toString());
            }
            stackTraceElementArray = targetInfo.tickStack;
            if (stackTraceElementArray != null && stackTraceElementArray.length > 0) {
                StringBuilder result = new StringBuilder();
                for (StackTraceElement stackTraceElement : stackTraceElementArray) {
                    result.append(stackTraceElement.toString());
                    result.append("\n");
                }
                jsonObject.put("tickStack", result.toString());
            }
            jsonObject.put("packageName", WatcherManager.appContext.getPackageName());
            jsonObject.put("channel", StatAgent.getChannel(WatcherManager.appContext));
            jsonObject.put("appkey", LogUtil2.getAppKey());
            jsonObject.put("androidId", LogUtil2.getAndroidId(WatcherManager.appContext));
            jsonObject.put("isDebug", SdkConfig2.isDebugMode(WatcherManager.appContext));
            jsonObject.put("maxTime", WatcherManager.maxTimeMillis);
            jsonObject.put("mid", MidEncoder.encode(LogUtil2.getDeviceId(WatcherManager.appContext)));
            String jsonData = jsonObject.toString();
            LogUtil2.logDebug("WatcherHandlerImpl", "jsonData: " + jsonData);
            jsonData = "p=msdk&content=" + LogUtil2.encodeContent(jsonData);
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = LogUtil2.openConnection(ConfigStore2.watcherReportUrl, "POST", jsonData, "UTF-8");
                // Any status other than 200 counts as failure.
                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("upload failed");
                }
            } catch (Throwable e) {
                LogUtil2.logError("WatcherHandlerImpl", "readFromPath", e);
                // The rethrow lands in the outer catch, so one failed upload is logged twice.
                throw new Exception(e);
            } finally {
                // Runs on success and failure alike, closing the response stream before releasing
                // the connection.
                try {
                    if (httpURLConnection != null) {
                        LogUtil2.closeStream(httpURLConnection.getInputStream());
                    }
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil2.logError("WatcherHandlerImpl", "process", e);
        }
    }
}
