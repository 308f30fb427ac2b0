/*
 * Unchecked exception that carries a message together with its causing exception.
 */
package unnamed;

public class WatcherException extends RuntimeException {
    public WatcherException(String str, Exception exception) {
        super(str, exception);
    }
}
