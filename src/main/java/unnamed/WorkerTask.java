/*
 * Background-thread body for an AsyncJob. It sets the owner's taskInvoked flag, lowers the thread
 * to background priority, runs doInBackground with the inherited params and returns what
 * postResult gives back.
 */
package unnamed;

import android.os.Process;

/**
 * 异步任务执行体，携带参数，在后台线程中执行AsyncJob的任务
 *
 */
class WorkerTask extends ParamsCallable {
    final AsyncJob owner;
    
    /**
     * 构造方法
     */
    WorkerTask(AsyncJob owner) {
        this.owner = owner;
    }

    /* 
     * 标记任务已调用，降低线程优先级，执行后台任务并投递结果
     */
    @Override
    public Object call() {
        owner.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return owner.postResult(owner.doInBackground(params));
    }
}
