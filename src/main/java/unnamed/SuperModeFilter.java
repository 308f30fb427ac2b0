/*
 * Action listener of the super mode screen's root-state tip that never intercepts anything: both
 * the tip click and the state display return false, whatever the tip state is, so the tip widget
 * handles both in its own default way.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.ServiceCommonStateWidget.ServiceStateActionListener;
import com.qihoo.mkiller.ui.index.ServiceCommonStateWidget.ServiceTipState;
import com.qihoo.mkiller.ui.index.SuperModeActivity;

public class SuperModeFilter implements ServiceStateActionListener {
    final SuperModeActivity superModeActivity;

    public SuperModeFilter(SuperModeActivity superModeActivity) {
        this.superModeActivity = superModeActivity;
    }

    @Override
    public boolean onTipViewClick(int i) {
        return false;
    }

    @Override
    public boolean onShowServiceState(ServiceTipState tipsState) {
        int clickedItem = tipsState.state;
        return false;
    }
}
