/*
 * Another version's name for a failure reading a zip archive (zip4j's ZipException, wrapped).
 */
package unnamed;

public class ZipException extends Exception {

    public ZipException(String message) {
        super(message);
    }

    public ZipException(Throwable cause) {
        super(cause);
    }
}
