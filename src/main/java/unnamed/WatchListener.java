/*
 * Lifecycle callbacks for monitored targets, plus the per-tick test that decides which targets get
 * reported.
 */
package unnamed;

public interface WatchListener {
    boolean isCandidate(WatchTarget watchTarget);

    void onRegistered(WatchTarget watchTarget);

    void onStarted(WatchTarget watchTarget);

    void onReset(WatchTarget watchTarget);

    void onStopping(WatchTarget watchTarget);

    void report(WatchTarget watchTarget);
}
