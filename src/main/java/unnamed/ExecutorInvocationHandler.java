/*
 * Intercepts every call on a proxied ExecutorService. For submit and execute, the task is swapped
 * for a monitored wrapper, and every call then goes to the real executor by reflection.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

final class ExecutorInvocationHandler implements InvocationHandler {
    private final ExecutorService executor;
    private final TargetMonitor monitor;

    ExecutorInvocationHandler(ExecutorService executor, TargetMonitor monitor, byte b) {
        this(executor, monitor);
    }

    private ExecutorInvocationHandler(ExecutorService executor, TargetMonitor monitor) {
        this.executor = executor;
        this.monitor = monitor;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The name test comes first, so methods called with no arguments never reach the length
        // check; invokeAll and shutdown pass through untouched.
        if ((method.getName().equals("submit") || method.getName().equals("execute")) && args.length > 0) {
            if (args[0] instanceof Runnable) {
                args[0] = new WatchedRunnable((Runnable) args[0], this.monitor);
            } else if (args[0] instanceof Callable) {
                args[0] = new WatchedCallable((Callable) args[0], this.monitor);
            } else {
                // A null or other first argument is rejected here, before the real executor sees
                // it.
                throw new UnsupportedOperationException();
            }
        }
        try {
            return method.invoke(this.executor, args);
        } catch (InvocationTargetException e) {
            throw ExecutorInvocationHandler.<RuntimeException>rethrow(e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
