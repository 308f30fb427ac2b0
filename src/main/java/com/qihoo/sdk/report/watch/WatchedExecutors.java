package com.qihoo.sdk.report.watch;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Proxies for executors whose tasks are registered with a WatcherHandler while they run. A null
 * handler leaves the executor as it is.
 */
public final class WatchedExecutors {
    private WatchedExecutors() {
    }

    public static ExecutorService wrap(final ExecutorService executor, final WatcherHandler handler) {
        if (handler == null) {
            return executor;
        }
        return (ExecutorService) Proxy.newProxyInstance(WatchedExecutors.class.getClassLoader(), new Class[]{ExecutorService.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if ((method.getName().equals("submit") || method.getName().equals("execute")) && args != null && args.length > 0) {
                    args[0] = watched(args[0], handler, false);
                }
                return call(method, executor, args);
            }
        });
    }

    public static ScheduledExecutorService wrapScheduled(final ScheduledExecutorService executor, final WatcherHandler handler) {
        if (handler == null) {
            return executor;
        }
        return (ScheduledExecutorService) Proxy.newProxyInstance(WatchedExecutors.class.getClassLoader(), new Class[]{ScheduledExecutorService.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if ((name.startsWith("schedule") || name.equals("submit") || name.equals("execute")) && args != null && args.length > 0) {
                    args[0] = watched(args[0], handler, name.startsWith("scheduleAt") || name.startsWith("scheduleWith"));
                }
                return call(method, executor, args);
            }
        });
    }

    private static Object call(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object watched(Object task, final WatcherHandler handler, boolean periodic) {
        if (task instanceof Runnable) {
            final Runnable r = (Runnable) task;
            if (periodic) {
                handler.registerTarget(r);
                return new Runnable() {
                    @Override
                    public void run() {
                        handler.startTarget(r);
                        try {
                            r.run();
                        } finally {
                            handler.resetTarget(r);
                        }
                    }
                };
            }
            return new Runnable() {
                @Override
                public void run() {
                    handler.registerTarget(r);
                    handler.startTarget(r);
                    try {
                        r.run();
                    } finally {
                        handler.stopTarget(r);
                    }
                }
            };
        }
        if (task instanceof Callable) {
            final Callable c = (Callable) task;
            return new Callable() {
                @Override
                public Object call() throws Exception {
                    handler.registerTarget(c);
                    handler.startTarget(c);
                    try {
                        return c.call();
                    } finally {
                        handler.stopTarget(c);
                    }
                }
            };
        }
        return task;
    }
}
