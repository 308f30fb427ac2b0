/*
 * Wraps ActivityOptions built for shared-element scene transitions, taken either from one view and
 * name or from parallel arrays of views and names. It exposes them as a Bundle for starting an
 * activity. Instances come only from the two static factories.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

class TransitionOptions2 {
    private final ActivityOptions options;

    public static TransitionOptions2 makeSingleSceneTransition(Activity activity, View view,
            String sharedElementName) {
        return new TransitionOptions2(ActivityOptions.makeSceneTransitionAnimation(
                activity, view, sharedElementName)
        );
    }

    public static TransitionOptions2 makeSceneTransitionPairs(Activity activity, View[] views,
            String[] sharedElementNames) {
                // A null views array passes null pairs. Otherwise sharedElementNames must be at
                // least as long as views, with each view paired to the name at the same index.
                Pair[] pairs = null;
                if(views != null) {
                    pairs = new Pair[views.length];
                    int i;
                    for(i = 0; i < pairs.length; ++i) {
                        pairs[i] = Pair.create(views[i], sharedElementNames[i]);
                    }
                }

                return new TransitionOptions2(ActivityOptions.makeSceneTransitionAnimation(
                        activity, pairs));
    }

    private TransitionOptions2(ActivityOptions options) {
        this.options = options;
    }

    public Bundle toBundle() {
        return this.options.toBundle();
    }

    /**
     * Merges the other wrapper's options into this one through ActivityOptions.update.
     */
    public void updateFrom(TransitionOptions2 that) {
        this.options.update(that.options);
    }
}
