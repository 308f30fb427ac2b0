/*
 * Adapts a TransitionOptionsImpl to the TransitionOptions type. toBundle delegates to the wrapped
 * implementation, and combineWith merges another holder's wrapped options into this one.
 */
package unnamed;

import android.os.Bundle;

class BundleHolder extends TransitionOptions {
    private final TransitionOptionsImpl mOptions;

    BundleHolder(TransitionOptionsImpl options) {
        mOptions = options;
    }

    @Override
    public Bundle toBundle() {
        return mOptions.toBundle();
    }

    @Override
    public void combineWith(TransitionOptions options) {
        // Options of any other TransitionOptions subtype are ignored. The other holder is only the
        // source; this holder's wrapped options are the ones updated.
        if (options instanceof BundleHolder) {
            final BundleHolder other = (BundleHolder)options;
            mOptions.updateFrom(other.mOptions);
        }
    }
}
