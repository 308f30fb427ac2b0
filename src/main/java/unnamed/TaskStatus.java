package unnamed;

/**
 * Task states; TaskStatusMap gives RUNNING and FINISHED their switch numbers.
 */
public enum TaskStatus {
    /**
     * 等待
     */
    PENDING,
    
    /**
     * 运行
     */
    RUNNING,
    
    /**
     * 结束
     */
    FINISHED,
}
