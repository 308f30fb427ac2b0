/*
 * Wraps BundleOptions as TransitionOptions: toBundle is delegated to them, and combineWith merges
 * another StateBundle's options into these while ignoring any other kind.
 */
package unnamed;

import android.os.Bundle;

class StateBundle extends TransitionOptions
{
  private final BundleOptions options;

  StateBundle(BundleOptions options)
  {
    this.options = options;
  }

  @Override
  public Bundle toBundle()
  {
    return this.options.toBundle();
  }

  @Override
  public void combineWith(TransitionOptions otherOptions)
  {
      if ((otherOptions instanceof StateBundle))
      {
          StateBundle other = (StateBundle)otherOptions;
          this.options.update(other.options);
      }
  }

}
