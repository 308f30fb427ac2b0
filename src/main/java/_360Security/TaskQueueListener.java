/*
 * Notified by the executor when the queue goes idle and when it shuts down.
 */
package _360Security;

public interface TaskQueueListener {
    void onIdle();

    void onShutdown();
}
