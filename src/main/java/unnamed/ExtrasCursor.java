/*
 * A cursor with no columns and no rows that only carries a Bundle; respond replaces that Bundle
 * and returns the new one.
 */
package unnamed;

import android.database.MatrixCursor;
import android.os.Bundle;

public final class ExtrasCursor extends MatrixCursor {
    private Bundle extras;

    public ExtrasCursor(Bundle bundle) {
        super(new String[0], 0);
        this.extras = bundle;
    }

    @Override
    public final Bundle getExtras() {
        return this.extras;
    }

    @Override
    public final Bundle respond(Bundle bundle) {
        this.extras = bundle;
        return this.extras;
    }
}
