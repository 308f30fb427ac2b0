/*
 * Told by RootManager when the root service's state code changes (4 = running, 8 = root not
 * usable, as DynRootManager reports them).
 */
package unnamed;

public interface RootStateListener {
    void onRootCodeChanged(int code);
}
