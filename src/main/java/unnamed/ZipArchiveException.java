/*
 * A failure reading a zip archive through ZipArchive (zip4j's ZipException, wrapped). It is a
 * ZipException, so callers of either name catch it.
 */
package unnamed;

public class ZipArchiveException extends ZipException {

    public ZipArchiveException(Throwable cause) {
        super(cause);
    }
}
