/*
 * Handles the title bar's back button by finishing the screen. The context passed in must be an
 * Activity, because onClick casts it. The title bar is only stored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qihoo360.mobilesafe.ui.common.layout.CommonTitleBar;

public class TitleBarBackListener implements View.OnClickListener {
  final CommonTitleBar titleBar;
  final Context context;

  public TitleBarBackListener(CommonTitleBar titleBar, Context context) {
    this.titleBar = titleBar;
    this.context = context;
  }

  public void onClick(View view) {
    ((Activity) context).finish();
  }
}
