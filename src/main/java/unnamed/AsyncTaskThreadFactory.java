/*
 * Thread factory that names each thread "AsyncTask #n", where n starts at 1 and is taken from an
 * atomic counter, so concurrent calls never share a number.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自定义线程工厂，为创建的线程按序编号命名
 */
final class AsyncTaskThreadFactory implements ThreadFactory {
    
    private final AtomicInteger mCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #"+mCount.getAndIncrement());
    }        
}
