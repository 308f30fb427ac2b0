package unnamed;

/**
 * 定时器停止监听
 */
public interface TimerStopListener {
    /**
     * 当定时器被停止后触发
     */
    void onTimerStopped();
}
