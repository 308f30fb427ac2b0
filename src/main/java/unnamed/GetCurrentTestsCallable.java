/*
 * Fetches the current tests from the provider for RemoteAbTestClient.getCurrentTests. It calls
 * METHOD_GET_CURRENTTESTS with the appKey and turns the "ret" Parcelable array into TestInfo
 * objects. Every failure, including an "ex" Throwable reported by the provider, is logged and
 * yields null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.sdk.report.abtest.TestInfo;

import java.util.concurrent.Callable;

final class GetCurrentTestsCallable
  implements Callable<TestInfo[]>
{
  final RemoteAbTestClient owner;

  GetCurrentTestsCallable(RemoteAbTestClient paramRemoteAbTestClient)
  {
    this.owner = paramRemoteAbTestClient;
  }

  @Override
  public final TestInfo[] call()
  {
    return getCurrentTests2();
  }

  private TestInfo[] getCurrentTests2()
  {
    TestInfo[] getCurrent = null;
    ClassLoader classLoader = getClass().getClassLoader();
    Bundle args = new Bundle(classLoader);
    try
    {
      Logger2.info(String.format("client call method:%s", new Object[] { "METHOD_GET_CURRENTTESTS" }));
      args.putString("key_appkey", this.owner.appKey);
      Bundle ret = this.owner.context.getContentResolver().call(this.owner.providerUri, "METHOD_GET_CURRENTTESTS", null, args);
      if (ret != null)
      {
        ret.setClassLoader(this.owner.getClass().getClassLoader());
        Throwable e = (Throwable)ret.getSerializable("ex");
        if (e != null) {
          // Thrown inside the try, so it reaches the catch below and the method returns null
          // instead of failing the Future.
          throw new AbTestException(e);
        }
      }
      if (ret != null)
      {
        ret.setClassLoader(getClass().getClassLoader());
        // A missing or empty array makes toTestInfos return null.
        Parcelable[] parcels = ret.getParcelableArray("ret");
        getCurrent = AbTestUtils.toTestInfos(parcels);
      }
    }
    catch (Throwable t)
    {
      Logger2.error("getCurrentTests", t);
    }
    return getCurrent;
  }
}
