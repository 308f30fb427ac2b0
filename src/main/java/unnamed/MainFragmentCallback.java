/*
 * CheckListener for MainFragment that handles nothing: both callbacks return false, whatever code
 * or state they receive.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.MainFragment;

public class MainFragmentCallback implements CheckListener {
    final MainFragment fragment;

    public MainFragmentCallback(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCodeAccepted(int code) {
        return false;
    }

    @Override
    public boolean onMessageReceived(TipsState state) {
        int t = state.value;
        return false;
    }
}
