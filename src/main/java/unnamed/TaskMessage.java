/*
 * Pairs an AsyncJob with an argument array; TaskHandler reads both from msg.obj.
 */
package unnamed;

/**
 * 封装发送给TaskHandler的任务及其消息数据
 */
class TaskMessage {
    final AsyncJob task;
    final Object[] args;
    
    /**
     * 构造方法
     */
    TaskMessage(AsyncJob task, Object... args) {
        this.task = task;
        this.args = args;
    }    
}
