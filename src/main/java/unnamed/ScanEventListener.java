/*
 * Callback receiving scan events with result text and progress counts, returning an int.
 */
package unnamed;

public interface ScanEventListener {
    int onEvent(int event, String result, int progress, int param, int total);
}
