/*
 * Callback the app passes to ABTestSdk.setListener, which hands it to the provider.
 */
package unnamed;

public interface ABTestListener {
    void onChanged();
}
