/*
 * Thread for the task queue pool; it runs its Runnable unchanged and keeps a reference to the
 * factory that created it.
 */
package _360Security;

class WorkerThread extends Thread {
    final WorkerThreadFactory factory;

    public WorkerThread(WorkerThreadFactory factory, Runnable runnable, String name) {
        super(runnable, name);
        this.factory = factory;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        super.run();
    }
}
