/*
 * A zip archive read with zip4j (net.lingala.zip4j 1.3), under the names the app's callers use.
 * Every zip4j failure comes out as ZipArchiveException.
 */
package unnamed;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.util.ArrayList;
import java.util.List;

public class ZipArchive {

    private final ZipFile zipFile;

    public ZipArchive(String path) throws ZipArchiveException {
        try {
            zipFile = new ZipFile(path);
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new ZipArchiveException(e);
        }
    }

    /** True when the file exists and its central directory can be read. */
    public boolean isValidZipFile() {
        return zipFile.isValidZipFile();
    }

    public boolean isValid() {
        return isValidZipFile();
    }

    public boolean isEncrypted() throws ZipArchiveException {
        try {
            return zipFile.isEncrypted();
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new ZipArchiveException(e);
        }
    }

    public void setPassword(String password) throws ZipArchiveException {
        try {
            zipFile.setPassword(password);
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new ZipArchiveException(e);
        }
    }

    /** The archive's entries, in central directory order. */
    public List<ZipEntryHeader> getFileHeaders() throws ZipArchiveException {
        List headers;
        try {
            headers = zipFile.getFileHeaders();
        } catch (net.lingala.zip4j.exception.ZipException e) {
            throw new ZipArchiveException(e);
        }
        List<ZipEntryHeader> entries = new ArrayList<ZipEntryHeader>();
        if (headers != null) {
            for (Object h : headers) {
                entries.add(new ZipEntryHeader((FileHeader) h));
            }
        }
        return entries;
    }

    public List<ZipEntryHeader> getEntries() throws ZipArchiveException {
        return getFileHeaders();
    }
}
