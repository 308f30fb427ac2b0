/*
 * Tells the provider that an activity paused by calling onActivityPaused with only the appKey. A
 * reply carrying an "ex" Throwable is rethrown as AbTestException; a null reply is taken as
 * success.
 */
package unnamed;

import android.os.Bundle;

final class ActivityPausedTask
  extends BaseTask
{
  final RemoteAbTestClient owner;

  ActivityPausedTask(RemoteAbTestClient paramRemoteAbTestClient)
  {
    super(false);
    this.owner = paramRemoteAbTestClient;
  }

  @Override
  public final void runTask()
    throws AbTestException
  {
    // A plain Bundle suffices because it holds only a string.
    Bundle args = new Bundle();
    Logger2.info(String.format("client call method:%s", new Object[] { "onActivityPaused" }));
    args.putString("key_appkey", this.owner.appKey);
    Bundle ret = this.owner.context.getContentResolver().call(this.owner.providerUri, "onActivityPaused", null, args);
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
