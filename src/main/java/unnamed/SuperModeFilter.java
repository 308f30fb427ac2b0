/*
 * CheckListener for the super mode screen that never intercepts anything: both the index check and
 * the item check return false, whatever the tips state type is.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.SuperModeActivity;

public class SuperModeFilter implements CheckListener {
    final SuperModeActivity superModeActivity;

    public SuperModeFilter(SuperModeActivity superModeActivity) {
        this.superModeActivity = superModeActivity;
    }

    @Override
    public boolean shouldIntercept(int i) {
        return false;
    }

    @Override
    public boolean shouldInterceptItem(TipsState tipsState) {
        int clickedItem = tipsState.type;
        return false;
    }
}
