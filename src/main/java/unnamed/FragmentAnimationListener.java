/*
 * Animation listener tied to one fragment. When the animation ends and fragment.v is still set, it
 * clears v and then calls manager.a with fragment.w, 0, 0 and false. Because v is cleared first, a
 * second end call does nothing.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.view.animation.Animation;

class FragmentAnimationListener implements Animation.AnimationListener {
  final ca manager;
  final Fragment fragment;

  FragmentAnimationListener(ca manager, Fragment fragment) {
    this.manager = manager;
    this.fragment = fragment;
  }

  public void onAnimationEnd(Animation animation) {
    if (fragment.v != null) {
      fragment.v = null;
      manager.a(fragment, fragment.w, 0, 0, false);
    }
  }

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
  }
}
