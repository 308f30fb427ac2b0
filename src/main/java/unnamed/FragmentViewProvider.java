/*
 * Supplies a fragment's root view through cx.a(); Fragment.getView returns null before the view is
 * created or after it is destroyed.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.View;

class FragmentViewProvider implements cx {
    final bg owner;
    final Fragment fragment;

    FragmentViewProvider(bg owner, Fragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public View a() {
        return this.fragment.getView();
    }
}
