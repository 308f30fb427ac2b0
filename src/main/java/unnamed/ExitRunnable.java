/*
 * Posted with a delay by NewVersionLauncher; running it ends the whole process with status 0.
 */
package unnamed;

class ExitRunnable implements Runnable {

    final NewVersionLauncher owner;

    ExitRunnable(NewVersionLauncher check) {
        owner = check;
    }

    @Override
    public void run() {
        System.exit(0);
    }
}
