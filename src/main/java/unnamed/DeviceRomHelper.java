/*
 * Remembers, for this process, whether the ROM's auto-start permission for the app has been
 * checked. RootCheckTask clears the mark once super mode is granted, because with root the
 * setting may now be changed and has to be checked again.
 */
package unnamed;

public class DeviceRomHelper {
    private static final DeviceRomHelper sInstance = new DeviceRomHelper();

    private volatile boolean autoStartChecked = false;

    public static DeviceRomHelper getInstance() {
        return sInstance;
    }

    public void resetAutoStartChecked() {
        autoStartChecked = false;
    }
}
