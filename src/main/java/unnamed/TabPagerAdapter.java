/*
 * Pager adapter over a fixed list of page views, where each view also serves as its own key
 * object. The two-argument a inserts the page at index 0 of the container and returns the same
 * view, so the view == object test matches it. The three-argument a removes the page, and b
 * returns the list size.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.mobilesafe.ui.common.layout.CommonTabViewPager;

import java.util.List;

public class TabPagerAdapter extends sc {
  final CommonTabViewPager pager;
  private List pages;

  public TabPagerAdapter(CommonTabViewPager tabViewPager, List tabPages) {
    pager = tabViewPager;
    pages = tabPages;
  }

  @Override
  public void a(ViewGroup container, int position, Object object) {
    container.removeView((View) pages.get(position));
  }

  @Override
  public Object a(ViewGroup container, int position) {
    container.addView((View) pages.get(position), 0);
    return pages.get(position);
  }

  @Override
  public int b() {
    return pages.size();
  }

  @Override
  public boolean a(View view, Object object) {
    return view == object;
  }
}
