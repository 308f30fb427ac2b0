/*
 * Touch listener that hides the fragment's shared overlay, if it is showing, on any touch of the
 * view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class ScanTouchListener implements View.OnTouchListener {
  final MainFragment fragment;
  
  public ScanTouchListener(MainFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if(MainFragment.overlay != null && MainFragment.overlay.isVisible()) {
      MainFragment.overlay.hide();
    }
    // Returning false leaves the touch unconsumed, so the view's own touch and click handling
    // still run.
    return false;
  }
}
