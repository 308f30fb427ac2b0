package unnamed;

import android.os.Looper;
import android.os.Message;

import com.qihoo.mkiller.util.Qlog;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own AsyncTask. execute runs onPreExecute on the calling thread, doInBackground on a
 * pool thread (WorkerTask), then onPostExecute, or onCancelled after cancel, on the main thread
 * through TaskHandler; publishProgress reaches onProgressUpdate on the main thread. A task runs
 * once. An exception thrown by doInBackground is logged and ends the task as if it returned null,
 * so a failed background step never brings the app down.
 */
public abstract class AsyncJob {

    private static final String TAG = "AsyncJob";

    private static final int MSG_RESULT = 1;
    private static final int MSG_PROGRESS = 2;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncJob #" + count.getAndIncrement());
            t.setDaemon(true);
            return t;
        }
    };

    private static final Executor EXECUTOR = new ThreadPoolExecutor(2, 8, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);

    private static TaskHandler sHandler;

    private final WorkerTask worker;
    private final FutureTask future;
    private volatile TaskStatus status = TaskStatus.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private static synchronized TaskHandler getHandler() {
        if (sHandler == null) {
            sHandler = new TaskHandler(Looper.getMainLooper());
        }
        return sHandler;
    }

    @SuppressWarnings("unchecked")
    public AsyncJob() {
        worker = new WorkerTask(this);
        future = new FutureTask(worker) {
            @Override
            protected void done() {
                try {
                    postResultIfNotInvoked(get());
                } catch (InterruptedException e) {
                    Qlog.w(TAG, "", e);
                } catch (ExecutionException e) {
                    Qlog.e(TAG, "doInBackground failed", e.getCause());
                    postResult(null);
                } catch (CancellationException e) {
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    private void postResultIfNotInvoked(Object result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    Object postResult(Object result) {
        Message message = getHandler().obtainMessage(MSG_RESULT, new TaskMessage(this, result));
        message.sendToTarget();
        return result;
    }

    public final TaskStatus getStatus() {
        return status;
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object... values) {
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /** Starts the task; a task that is running or has finished can't be started again. */
    public final AsyncJob execute(Object... params) {
        if (status != TaskStatus.PENDING) {
            switch (TaskStatusMap.$SwitchMap$unnamed$TaskStatus[status.ordinal()]) {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        status = TaskStatus.RUNNING;
        onPreExecute();
        worker.params = params;
        EXECUTOR.execute(future);
        return this;
    }

    protected final void publishProgress(Object... values) {
        if (!isCancelled()) {
            getHandler().obtainMessage(MSG_PROGRESS, new TaskMessage(this, values)).sendToTarget();
        }
    }

    void finish(Object result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        status = TaskStatus.FINISHED;
    }
}
