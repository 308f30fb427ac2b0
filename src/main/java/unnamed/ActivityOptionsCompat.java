/*
 * Thin wrapper over ActivityOptions. Each static factory builds the platform options and wraps
 * them, toBundle exports them for an activity start, and update merges another wrapper's options
 * in.
 */
package unnamed;

import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

class ActivityOptionsCompat {
  /**
   * Set once by the private constructor, so instances come only from the factories.
   */
  private final ActivityOptions optout;
  
  public static ActivityOptionsCompat makeCustomAnimation(Context conext, int resid1, int resid2) {
    return new ActivityOptionsCompat(ActivityOptions.makeCustomAnimation(conext, resid1, resid2));
  }
  
  public static ActivityOptionsCompat makeScaleUpAnimation(View source, int x, int y, int width, int height) {
    return new ActivityOptionsCompat(ActivityOptions.makeScaleUpAnimation(source, x, y, width, height));
  }
  
  public static ActivityOptionsCompat makeThumbnailScaleUpAnimation(View source, Bitmap thumbnail, int x, int y) {
    return new ActivityOptionsCompat(ActivityOptions.makeThumbnailScaleUpAnimation(source, thumbnail, x, y));
  }
  
  private ActivityOptionsCompat(ActivityOptions optout) {
    this.optout = optout;
  }
  
  public Bundle toBundle() {
    return optout.toBundle();
  }
  
  public void update(ActivityOptionsCompat other) {
    // Delegates to ActivityOptions.update, which copies the other options' values over this one's.
    optout.update(other.optout);
  }
}
