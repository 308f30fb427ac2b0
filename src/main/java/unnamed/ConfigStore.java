/*
 * Another version's runtime-state store, joined with com.qihoo.mkiller.env.GlobalPref: the state
 * GlobalPref keeps (the event to act on, the suspect package) goes there; the rest is this
 * process's own state.
 */
package unnamed;

import android.content.Context;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.env.GlobalPref;
import com.qihoo.mkiller.util.DeviceAdminUtil;

public class ConfigStore {

    private static ConfigStore sInstance;

    private volatile boolean activeDialogShowing;
    private volatile String targetPackage;
    private volatile boolean targetActive;

    public static synchronized ConfigStore getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigStore();
        }
        return sInstance;
    }

    private ConfigStore() {
    }

    /** Whether the device-admin activation dialog (ActiveDialog) is on screen. */
    public boolean isActiveDialogShowing() {
        return activeDialogShowing;
    }

    public void setActiveDialogShowing(boolean showing) {
        activeDialogShowing = showing;
    }

    /** The foreground package found to be a ransomware; the killer acts on it (GlobalPref). */
    public void setSuspectPackage(String pkgName) {
        GlobalPref.getInst().setRansomPackageName(pkgName);
    }

    /** The package being removed whose device admin was switched off for it. */
    public String getTargetPackage() {
        return targetPackage;
    }

    public void setTargetPackage(String pkgName) {
        targetPackage = pkgName;
    }

    public boolean isTargetActive() {
        return targetActive;
    }

    public void setTargetActive(boolean active) {
        targetActive = active;
    }

    /** True when this app is an active device administrator. */
    public boolean isActivated() {
        Context ctx = App.getAppCtx();
        return DeviceAdminUtil.isActiveDeviceAdmin(ctx, ctx.getPackageName());
    }

    /** The event the app acts on next (GlobalPref's interesting event: 2 auto-remove, 3 killer). */
    public void setState(int state) {
        GlobalPref.getInst().setInterestingEvent(state);
    }
}
