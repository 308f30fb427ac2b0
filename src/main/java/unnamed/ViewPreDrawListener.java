/*
 * One-shot pre-draw callback that passes a holder, target, position and data to
 * TransitionRecord.access$100 just before the view's next frame. It unregisters itself first, so
 * the call happens once per registration, then lets drawing continue.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TransitionRecord holder;
    final View view;
    final ViewBundle target;
    final int position;
    final Object data;

    ViewPreDrawListener(TransitionRecord holder, View view, ViewBundle target, int position, Object data) {
        this.holder = holder;
        this.view = view;
        this.target = target;
        this.position = position;
        this.data = data;
    }

    @Override
    public boolean onPreDraw() {
        // Remove ourselves
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        // Invoke the listener
        TransitionRecord.access$100(holder, target, position, data);

        // Return true so that the drawing pass continues
        return true;
    }
}
