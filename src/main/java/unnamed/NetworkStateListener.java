/*
 * Refreshes tests for the owning LocalAbTestClient on connectivity and screen-on events. Each
 * handler asks the owner's TestManager to refresh with the current beta test name, the owner's
 * config and the flag true, but only when the boolean argument reports the network as available;
 * onStop does nothing.
 */
package unnamed;

final class NetworkStateListener
  implements NetworkChangeListener2
{
  final LocalAbTestClient owner;

  NetworkStateListener(LocalAbTestClient paramLocalAbTestClient)
  {
    this.owner = paramLocalAbTestClient;
  }

  @Override
  public final void onConnectivityChanged(boolean paramBoolean, int paramInt)
  {
    Logger2.log(null, "targeted onConnectivityChanged,networkIsAvailable:%s", new Object[] { Boolean.valueOf(paramBoolean) });
    if (paramBoolean) {
      this.owner.testManager.refreshTests(ConfigStore2.betaUpdateTest, this.owner.config, true);
    }
  }

  @Override
  public final void onStop() {}

  @Override
  public final void onScreenOn(boolean paramBoolean, int paramInt)
  {
    Logger2.log(null, "targeted onScreenOn,networkIsAvailable:%s", new Object[] { Boolean.valueOf(paramBoolean) });
    if (paramBoolean) {
      this.owner.testManager.refreshTests(ConfigStore2.betaUpdateTest, this.owner.config, true);
    }
  }
}
