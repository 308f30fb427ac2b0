/*
 * One method that begins the monitor's repeated ticking; WatcherManager calls it once.
 */
package unnamed;

public interface Starter {
    void start();
}
