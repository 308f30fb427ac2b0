/*
 * Mutable record of the package name being installed; InstallRunnable sets the name and also uses
 * the instance as the lock it waits on.
 */
package unnamed;

public class PendingPackage {

    private String packageName;

    final OldVersionHandler owner;

    public PendingPackage(OldVersionHandler oldVersionHandler) {
        owner = oldVersionHandler;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
