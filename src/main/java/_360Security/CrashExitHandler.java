/*
 * Uncaught-exception handler that ends the process with exit status 1, ignoring both the thread
 * and the throwable.
 */
package _360Security;

public class CrashExitHandler implements Thread.UncaughtExceptionHandler {
    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        System.exit(1);
    }
}
