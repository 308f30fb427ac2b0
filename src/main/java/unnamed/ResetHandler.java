/*
 * Handler for which every message, whatever its what code, clears the fragment's inProgress flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.ui.index.MainFragment;

public final class ResetHandler extends Handler {
  final MainFragment fragment;
  
  private ResetHandler(MainFragment fragment) {
    this.fragment = fragment;
  }
  
  public ResetHandler(MainFragment fragment, MainFragmentTargetClickListener listener) {
    // The listener argument is not kept; this overload only forwards to the private constructor.
    this(fragment);
  }
  
  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    fragment.inProgress = false;
  }
}
