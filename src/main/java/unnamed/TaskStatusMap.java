/*
 * Lookup table of switch case numbers indexed by TaskStatus ordinal: RUNNING maps to 1 and
 * FINISHED to 2, while PENDING keeps the default 0.
 */
package unnamed;

class TaskStatusMap {
    static final int[] $SwitchMap$unnamed$TaskStatus = new int[TaskStatus.values().length];

    static {
        try {
            $SwitchMap$unnamed$TaskStatus[TaskStatus.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$unnamed$TaskStatus[TaskStatus.FINISHED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
