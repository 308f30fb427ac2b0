/*
 * Intercepts calls on a proxied ScheduledExecutorService and wraps the task passed to any method
 * whose name begins with schedule; every other call reaches the real executor unchanged.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

final class ScheduledExecutorInvocationHandler implements InvocationHandler {
    private final ScheduledExecutorService executor;
    private final TargetMonitor monitor;

    ScheduledExecutorInvocationHandler(ScheduledExecutorService executor, TargetMonitor monitor, byte b) {
        this(executor, monitor);
    }

    private ScheduledExecutorInvocationHandler(ScheduledExecutorService executor, TargetMonitor monitor) {
        this.executor = executor;
        this.monitor = monitor;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // schedule, scheduleAtFixedRate and scheduleWithFixedDelay all match; only the two
        // repeating names contain Fixed, so only a plain schedule task is wrapped as a one-shot
        // WatchedRunnable.
        if (method.getName().startsWith("schedule")) {
            if (args[0] instanceof Runnable) {
                // Repeating tasks are registered once and only reset after each run
                if (method.getName().contains("Fixed")) {
                    // For the repeating cases, registration happens here on the caller's thread,
                    // so the recorded caller stack and enqueue time are those of the scheduling
                    // call.
                    this.monitor.registerTarget(args[0]);
                    args[0] = new PeriodicWatchedRunnable((Runnable) args[0], this.monitor);
                } else {
                    args[0] = new WatchedRunnable((Runnable) args[0], this.monitor);
                }
            } else if (args[0] instanceof Callable) {
                args[0] = new WatchedCallable((Callable) args[0], this.monitor);
            } else {
                throw new UnsupportedOperationException();
            }
        }
        try {
            return method.invoke(this.executor, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
