/*
 * One entry of a ZipArchive under zip4j's FileHeader names (isDirectory, getFileName).
 */
package unnamed;

import net.lingala.zip4j.model.FileHeader;

public class ZipEntryHeader extends ZipEntry2 {

    ZipEntryHeader(FileHeader header) {
        super(header);
    }

    public String getFileName() {
        return header.getFileName();
    }
}
