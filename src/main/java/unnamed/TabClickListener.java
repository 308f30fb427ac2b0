/*
 * Handles a click on one tab. It moves the tab pager's inner view pager to the tab index given at
 * construction, and does nothing while that pager is null.
 */
package unnamed;

import android.view.View;

import com.qihoo360.mobilesafe.ui.common.layout.CommonTabViewPager;

public class TabClickListener implements View.OnClickListener {
  final CommonTabViewPager pager;
  final int tab;

  public TabClickListener(CommonTabViewPager tabViewPager, int tabIndex) {
    pager = tabViewPager;
    tab = tabIndex;
  }

  public void onClick(View v) {
    if (CommonTabViewPager.getViewPager(pager) != null) {
      CommonTabViewPager.getViewPager(pager).setCurrentItem(tab);
    }
  }
}
