/*
 * Builds dynamic proxies that look like ordinary executors but send each submitted task through a
 * handler, which wraps it for the given monitor before handing it on.
 */
package unnamed;

import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The proxies implement only the interface named, so callers cannot cast them back to a concrete
 * executor class.
 */
public class ExecutorProxies {
    public static ExecutorService wrapExecutor(ExecutorService executor, TargetMonitor monitor) {
        return (ExecutorService) Proxy.newProxyInstance(ExecutorProxies.class.getClassLoader(), new Class[]{ExecutorService.class}, new ExecutorInvocationHandler(executor, monitor, (byte) 0));
    }

    public static ScheduledExecutorService wrapScheduledExecutor(ScheduledExecutorService executor, TargetMonitor monitor) {
        return (ScheduledExecutorService) Proxy.newProxyInstance(ExecutorProxies.class.getClassLoader(), new Class[]{ScheduledExecutorService.class}, new ScheduledExecutorInvocationHandler(executor, monitor, (byte) 0));
    }
}
