/*
 * Identifies a task by its class and hash code; toString renders them as c:, the Class text, then
 * ,id: and the number.
 */
package unnamed;

public final class TargetKey {
    public final Class type;
    public final long targetId;

    TargetKey(Class type, long targetId, byte b) {
        this(type, targetId);
    }

    private TargetKey(Class type, long targetId) {
        this.type = type;
        this.targetId = targetId;
    }

    @Override
    @KeepName
    public final String toString() {
        return "c:" + this.type + ",id:" + this.targetId;
    }
}
