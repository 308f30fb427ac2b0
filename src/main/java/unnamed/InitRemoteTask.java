/*
 * Runs first on the remote client's executor. It sets the provider URI from the config's c field,
 * then calls METHOD_INIT with the config and appKey. A Throwable returned under "ex" is rethrown
 * wrapped in AbTestException.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import com.qihoo.sdk.report.abtest.ABTestConfig;

final class InitRemoteTask
  extends BaseTask
{
  final RemoteAbTestClient owner;
  final ABTestConfig config;

  InitRemoteTask(RemoteAbTestClient paramRemoteAbTestClient, ABTestConfig paramABTestConfig)
  {
    super(false);
    this.owner = paramRemoteAbTestClient;
    this.config = paramABTestConfig;
  }

  @Override
  public final void runTask()
    throws AbTestException
  {
    this.owner.providerUri = Uri.parse("content://com.qihoo.sdk.report.abtest." + this.config.c);
    Bundle args = new Bundle(getClass().getClassLoader());
    args.putParcelable("key_config", this.config);
    Logger2.info(String.format("client call method:%s", new Object[] { "METHOD_INIT" }));
    args.putString("key_appkey", this.owner.appKey);
    Bundle ret = this.owner.context.getContentResolver().call(this.owner.providerUri, "METHOD_INIT", null, args);
    Throwable e;
    if (ret != null)
    {
      // The class loader is set before reading "ex" so the Bundle can unparcel the serialized
      // Throwable with this code's classes.
      ret.setClassLoader(this.owner.getClass().getClassLoader());
      e = (Throwable)ret.getSerializable("ex");
      if (e != null) {
        throw new AbTestException(e);
      }
    }
  }
}
