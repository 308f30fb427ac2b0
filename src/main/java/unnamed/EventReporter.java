/*
 * Records a custom event. reportEvent requires switch bit 16 or an id starting with $, then checks
 * sampling for the callback mode, tags the event as coming from a Service or not, builds the event
 * JSON and passes it to DataChecker. An immediate upload is triggered only for L9 events, or in
 * debug mode when the network is up. getExecutor lazily builds one shared single-thread executor
 * wrapped by WatcherManager.
 */
package unnamed;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventReporter {
    private static volatile ExecutorService executor;
    public static ThreadLocal threadLocal;

    public EventReporter() {
        super();
    }

    /**
     * Double-checked locking on the class object; the volatile field lets other threads see the
     * executor only once it is fully built.
     */
    public static ExecutorService getExecutor(Context ctx) {
        if(EventReporter.executor == null) {
            Class lock = EventReporter.class;
            synchronized(lock) {
                if(EventReporter.executor == null) {
                    WatcherManager.getInstance(ctx);
                    EventReporter.executor = WatcherManager.wrapExecutor(Executors.newSingleThreadExecutor());
                }
            }
        }

        return EventReporter.executor;
    }

    public static void reportEvent(Context ctx, String eventId, String eventLabel, Map properties, int value, DataLevel dataUploadLevel, CallbackMode callbackMode, String duPlatform, AbTestTag abTestTag) {
        LogUtil2.logInfo("Event", "onEvent:" + eventId + ",DataUploadLevel:" + dataUploadLevel.name());
        StatAgent.init(ctx);
        Context safeCtx = ConfigStore2.getSafeContext(ctx);
        boolean fromService = false;
        StackTraceElement[] stackTrace = null;
        try {
            boolean fromActivity = ctx instanceof Activity ? true : false;
            if(!fromActivity && (ctx instanceof Service)) {
                fromService = true;
            }
            if(!fromActivity && !fromService) {
                // A stack trace is taken only for contexts that are neither Activity nor Service,
                // so isCalledFrom can tell whether the call came through StatAgent.onEvent.
                stackTrace = Thread.currentThread().getStackTrace();
            }
            long fetchItemTime = System.currentTimeMillis();
            LogUtil2.recordEventMode(ctx, callbackMode.name());
            // Ids beginning with $ pass even when switch bit 16 is off; any other id without the
            // bit only logs a warning and returns.
            if(ConfigStore2.getSwitches(safeCtx).hasSwitchBit(16) || eventId.startsWith("$")) {
                boolean sampled = ConfigStore2.isSampled(safeCtx, callbackMode.name());
                if(!sampled) {
                    LogUtil2.logWarn("Event", "Qdas SDK  \'\u81EA\u5B9A\u4E49\u4E8B\u4EF6\'\u8BBE\u7F6E\u4E86\'\u91C7\u6837\'\uFF0C\u5982\u6709\u95EE\u9898\uff0C\u8BF7\u8054\u7CFB\u6570\u636E\u4E2D\u5FC3");
                    return;
                }
                LogUtil2.logInfo("Event", "SamplingPlan:" + callbackMode.name() + ",shouldReport:" + sampled);
                // A call routed through StatAgent.onEvent is marked the same way as a call from a
                // Service.
                if(fromService || LogUtil2.isCalledFrom(stackTrace, StatAgent.class.getName(), "onEvent")) {
                    fromService = true;
                }
                EventLogger.markEventSource(safeCtx, fromService);
                DataChecker.check(safeCtx, ReportJsonBuilder.buildEventJson(safeCtx, eventId, eventLabel, properties, value, duPlatform, abTestTag, fetchItemTime), true, DataLevel.L5);
                // Anything other than L9 returns here outside debug mode, and in debug mode
                // returns only without network. Example: an L5 event in a release build is checked
                // and then left for a normal upload.
                if(dataUploadLevel != DataLevel.L9) {
                    if(SdkConfig2.isDebugMode(safeCtx)) {
                        if(!LogUtil2.isNetworkAvailable(safeCtx)) {
                            return;
                        }
                    } else {
                        return;
                    }
                }

                PrefStore.putFlag(safeCtx, "L9");
                LogUtil2.triggerUpload(safeCtx, true);
                return;
            }
            LogUtil2.logWarn("Event", "Qdas SDK  \u6CA1\u6709\u5F00\u901A\'\u81EA\u5B9A\u4E49\u4E8B\u4EF6\'\u6743\u9650\uFF0C\u5982\u9700\u5F00\u901A\uFF0C\u8BF7\u8054\u7CFB\u6570\u636E\u4E2D\u5FC3");
            return;
        }
        catch(Throwable e) {
            // Errors go to StatAgent only when log level 2 is enabled; the inner catch keeps a
            // failure while reporting from reaching the caller.
            try {
                if(LogUtil2.isLevelEnabled(ConfigStore2.getLogLevel(), 2)) {
                    StatAgent.onErrorWithLevel(safeCtx, LogUtil2.stackTraceToString(e), "dcsdk");
                }

                LogUtil2.logError("Event", "", e);
            }
            catch(Throwable ignored) {
            }
        }
    }

    static {
        EventReporter.executor = null;
        EventReporter.threadLocal = new ThreadLocal();
    }
}
