/*
 * Another version's name for the app's logger: the same calls as Logger, which sends each to
 * com.qihoo.mkiller.util.Qlog.
 */
package unnamed;

public class AppLog extends Logger {
}
