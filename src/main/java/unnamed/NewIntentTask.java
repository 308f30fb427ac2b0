/*
 * Passes a new intent's data string, together with the appKey, to the provider's
 * onActivityNewIntent method. An "ex" Throwable in the reply is rethrown as AbTestException.
 */
package unnamed;

import android.os.Bundle;

final class NewIntentTask
  extends BaseTask
{
  final RemoteAbTestClient owner;
  final String dataString;

  NewIntentTask(RemoteAbTestClient paramRemoteAbTestClient, String paramString)
  {
    super(false);
    this.owner = paramRemoteAbTestClient;
    this.dataString = paramString;
  }

  @Override
  public final void runTask()
    throws AbTestException
  {
    Bundle localBundle = new Bundle();
    // A null data string is sent as a null entry under dataString.
    localBundle.putString("dataString", this.dataString);
    Logger2.info(String.format("client call method:%s", new Object[] { "onActivityNewIntent" }));
    localBundle.putString("key_appkey", this.owner.appKey);
    Bundle localBundle2 = this.owner.context.getContentResolver().call(this.owner.providerUri, "onActivityNewIntent", null, localBundle);
    Throwable e;
    if (localBundle2 != null)
    {
      localBundle2.setClassLoader(this.owner.getClass().getClassLoader());
      e = (Throwable)localBundle2.getSerializable("ex");
      if (e != null) {
        throw new AbTestException(e);
      }
    }
  }
}
