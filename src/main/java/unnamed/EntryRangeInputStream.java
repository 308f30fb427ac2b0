/*
 * Reads a fixed byte range of a zip archive's file, starting at a given offset and stopping after
 * a given length. Every read seeks the archive's shared file and reads inside a lock on that file,
 * so the seek and the read stay paired for all streams sharing it. After the range is used up,
 * setExtraByte can make the stream yield one extra zero byte before it reports end of stream.
 */
package unnamed;

import com.qihoo360.common.unzip.FastUnzip;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream reading an entry's input data
 *
 */
public class EntryRangeInputStream extends InputStream {

	final FastUnzip.UnzipEntry entry;
    private boolean extraByte = false;
    private long remaining;
    private long position;

    public EntryRangeInputStream(final FastUnzip.UnzipEntry entry, long position, long size) {
        this.entry = entry;
        this.remaining = size;
        this.position = position;
    }

    public int read() throws IOException {
        // The post-decrement pushes remaining below zero on each call past the end, which is why
        // the test is <= 0 rather than == 0.
        if (remaining-- <= 0) {
            if (extraByte) {
                extraByte = false;
                return 0;
            }
            return -1;
        }
        synchronized (entry.archive.file) {
            entry.archive.file.seek(position++);
            return entry.archive.file.read();
        }
    }

    /**
     * Read a number of bytes from the file.
     */
    public int read(final byte[] b, final int offset, int length) throws IOException {
        if (remaining <= 0) {
            if (extraByte) {
                extraByte = false;
                b[offset] = 0;
                return 1;
            }
            return -1;
        }
        if (length <= 0) {
            return 0;
        }
        // Clamps the request to the bytes left, so asking for 4096 with 10 remaining reads at most
        // 10.
        if (length > remaining) {
            length = (int) remaining;
        }
        int count;
        synchronized (entry.archive.file) {
            entry.archive.file.seek(position);
            count = entry.archive.file.read(b, offset, length);
        }
        // A file read returning -1 leaves position and remaining unchanged and passes -1 on to the
        // caller.
        if (count > 0) {
            position += count;
            remaining -= count;
        }
        return count;
    }

    /**
     * Makes the stream return one extra zero byte once the range is used up.
     */
    public void setExtraByte() {
        this.extraByte = true;
    }
}
