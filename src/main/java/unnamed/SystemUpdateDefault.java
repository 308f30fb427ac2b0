/*
 * Fallback profile that keeps the base behaviour and leaves the UI type and version empty.
 */
package unnamed;

import android.content.Context;

/**
 * 默认升级
 */
public class SystemUpdateDefault extends SystemUpdateBase {

    public SystemUpdateDefault(Context context) {
        super(context);
    }

    @Override
    protected void detectUiType() {
    }
}
