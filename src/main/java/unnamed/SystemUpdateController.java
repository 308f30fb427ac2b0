/*
 * Picks and caches the device update profile, and offers static triggers that push named states
 * into the update state machine. getInstance inspects the build identity once, creates the
 * matching SystemUpdateBase subclass and returns that same object on later calls. Each trigger
 * dispatches one UpdateState to UpdateStateMachine, whose registered handler does the work;
 * startV5IfPermitted also checks the storage write permission from API 23 on.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.daemon.DefendService;

import java.util.Map;

/**
 * 系统更新控制
 */
public class SystemUpdateController {
    public static final boolean DEBUG = false;

    public static SystemUpdateBase instance = null;

    /**
     * Synchronized so that concurrent first calls build only one profile; later calls return the
     * cached object.
     */
    public static synchronized SystemUpdateBase getInstance() {
        if (instance != null) {
            return instance;
        }

        String _BOARD = new String(Build.BOARD).toUpperCase();
        String _PRODUCT = new String(Build.PRODUCT).toUpperCase();
        String _MODEL = new String(Build.MODEL).toUpperCase();

        AppLog.info("App"
                , "SystemUpdateBase F "
                + _BOARD
                + " "
                + _PRODUCT
                + " "
                + _MODEL);

        // A substring match on any one of board, product or model selects the specific profile, so
        // the marker can appear anywhere in the upper-cased value.
        if  (_BOARD.indexOf("HUAWEI") != -1
                || _PRODUCT.indexOf("HUAWEI") != -1
                || _MODEL.indexOf("HUAWEI") != - 1) {
            instance = new SystemUpdateHuawei(App.getInstance());
        } else {
            instance = new SystemUpdateDefault(App.getInstance());
        }

        AppLog.info("App", "SystemUpdateBase I");

        return instance;
    }

    /**
     * Logs every frame of the calling thread's stack under the given tag, innermost frame first.
     */
    public static final void logStackTrace(String tag) {
        Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
        StackTraceElement[] threadStacks = (StackTraceElement[]) threadMap.get(Thread.currentThread());
        for (StackTraceElement stack : threadStacks) {
            AppLog.info(tag, stack.toString());
        }
    }

    /**
     * 是否继续下载
     */
    public static void triggerContinueDownload() {
        UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_IS_CONTINUE_DOWNLOAD);
    }

    /**
     * 若允许则启动升级
     */
    public static void startV5IfPermitted() {
        // From API 23 on, the state is dispatched only when the external storage write permission
        // is already granted; otherwise nothing happens and no permission is requested here. Older
        // levels dispatch without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            if ( PermissionUtils.checkPermission(DefendService.appContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_START_V5_SERVICE);
            }
        } else {
            UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_START_V5_SERVICE);
        }
    }

    public static void startDownload() {
        UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_START_DOWNLOAD);
    }

    public static void checkAndUnpack() {
        UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_CHECK_AND_UNPACK);
    }

    public static void popupUpdateActivity() {
        UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_POPUP_SYSTEM_UPDATE_ACTIVITY);
    }

    //触发检测条件约束
    public static void checkConditionRestriction() {
        UpdateStateMachine.getInstance().dispatch(UpdateState.STATE_CHECK_CONDITION_RESTRICTION);
    }
}
