/*
 * Fallback that ABTestSdk.getInstance returns for unknown app keys. It has no provider, ignores
 * intents, labels and listeners, and returns NoopSnapshot views whose getters give back only the
 * caller's defaults.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;

import java.util.Map;

final class NoopSdk extends ABTestSdk {
    @SuppressLint(value = {"StaticFieldLeak"})
    static final ABTestSdk INSTANCE = new NoopSdk();

    NoopSdk() {
        super();
    }

    @Override
    public final TestSnapshot getSnapshot() {
        return new NoopSnapshot(this);
    }

    @Override
    public final void onNewIntent(Intent info) {
    }

    @Override
    public final void setCustomLabels(Map map) {
    }

    @Override
    public final void setListener(ABTestListener t) {
    }
}
