/*
 * Asks the provider to join a test by calling onJoinTest with the TestInfo as a Parcelable under
 * joinTest, plus the appKey. An "ex" Throwable in the reply is rethrown as AbTestException. The
 * join itself runs in the provider, queued behind earlier calls on the remote client's executor.
 */
package unnamed;

import android.os.Bundle;

import com.qihoo.sdk.report.abtest.TestInfo;

final class JoinTestRemoteTask
  extends BaseTask
{
  final RemoteAbTestClient owner;
  final TestInfo info;

  JoinTestRemoteTask(RemoteAbTestClient paramRemoteAbTestClient, TestInfo paramTestInfo)
  {
    super(false);
    this.owner = paramRemoteAbTestClient;
    this.info = paramTestInfo;
  }

  @Override
  public final void runTask()
    throws AbTestException
  {
    Bundle localBundle = new Bundle();
    localBundle.putParcelable("joinTest", this.info);
    Logger2.info(String.format("client call method:%s", new Object[] { "onJoinTest" }));
    localBundle.putString("key_appkey", this.owner.appKey);
    Bundle localBundle2 = this.owner.context.getContentResolver().call(this.owner.providerUri, "onJoinTest", null, localBundle);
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
