/*
 * Sends the labels Bundle under key_CustomLabels, together with the appKey, to the provider's
 * METHOD_SET_CUSTOMLABELS. An "ex" Throwable in the reply is rethrown as AbTestException, and a
 * null reply counts as success. Needs providerUri from InitRemoteTask, which the shared
 * single-thread executor ensures when init was called first.
 */
package unnamed;

import android.os.Bundle;

final class SetCustomLabelsTask
  extends BaseTask
{
  final RemoteAbTestClient owner;
  final Bundle labels;

  SetCustomLabelsTask(RemoteAbTestClient paramRemoteAbTestClient, Bundle paramBundle)
  {
    super(false);
    this.owner = paramRemoteAbTestClient;
    this.labels = paramBundle;
  }

  @Override
  public final void runTask()
    throws AbTestException
  {
    Bundle args = new Bundle(getClass().getClassLoader());
    args.putBundle("key_CustomLabels", this.labels);
    Logger2.info(String.format("client call method:%s", new Object[] { "METHOD_SET_CUSTOMLABELS" }));
    args.putString("key_appkey", this.owner.appKey);
    Bundle ret = this.owner.context.getContentResolver().call(this.owner.providerUri, "METHOD_SET_CUSTOMLABELS", null, args);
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
