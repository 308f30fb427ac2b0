/*
 * Handler bound to the given Looper that passes TaskMessage payloads to their AsyncJob on that
 * Looper's thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * AsyncJob的消息处理器，根据消息类型调用任务中对应的执行步骤
 *  
 */
class TaskHandler extends Handler {
    /**
     * 构造方法
     */
    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskMessage usp = (TaskMessage) msg.obj;
        // what 1 passes the first argument to finish, and what 2 passes all arguments to
        // onProgressUpdate. Other codes are ignored.
        switch (msg.what) {
            case 1:
                usp.task.finish(usp.args[0]);
                break;
            case 2:
                usp.task.onProgressUpdate(usp.args);
                break;
        }
    }  
}
