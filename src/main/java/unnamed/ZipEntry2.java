/*
 * One entry of a ZipArchive: a view of zip4j's FileHeader under the names another version used.
 */
package unnamed;

import net.lingala.zip4j.model.FileHeader;

public class ZipEntry2 {

    final FileHeader header;

    ZipEntry2(FileHeader header) {
        this.header = header;
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }

    /** The entry's path inside the archive. */
    public String getName() {
        return header.getFileName();
    }
}
