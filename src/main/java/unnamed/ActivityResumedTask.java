/*
 * Forwards a resume event to the provider's onActivityResumed method, using the caller's Bundle as
 * the arguments; an "ex" Throwable in the reply is rethrown as AbTestException.
 */
package unnamed;

import android.os.Bundle;

final class ActivityResumedTask
  extends BaseTask
{
  final RemoteAbTestClient owner;
  final Bundle args;

  ActivityResumedTask(RemoteAbTestClient paramRemoteAbTestClient, Bundle paramBundle)
  {
    super(false);
    this.owner = paramRemoteAbTestClient;
    this.args = paramBundle;
  }

  @Override
  public final void runTask()
    throws AbTestException
  {
    Logger2.info(String.format("client call method:%s", new Object[] { "onActivityResumed" }));
    // Writes key_appkey into the caller's own Bundle, so the Bundle given to onActivityResumed
    // must not be null.
    this.args.putString("key_appkey", this.owner.appKey);
    Bundle ret = this.owner.context.getContentResolver().call(this.owner.providerUri, "onActivityResumed", null, this.args);
    Throwable e;
    if (ret != null)
    {
      ret.setClassLoader(this.owner.getClass().getClassLoader());
      e = (Throwable)ret.getSerializable("ex");
      if (e != null) {
        throw new AbTestException(e);
      }
    }
  }
}
