/*
 * Decompresses a zip entry's data through InflaterInputStream and keeps the entry plus a separate
 * Inflater reference. Closing closes the underlying stream and then ends that stored Inflater.
 */
package unnamed;

import com.qihoo360.common.unzip.FastUnzip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Inflater stream over a zip entry's data that also ends
 * the given inflater when it is closed.
 *
 */
public class EntryInflaterStream extends InflaterInputStream {

    final FastUnzip.UnzipEntry entry;
    final Inflater inflater;

    public EntryInflaterStream(final FastUnzip.UnzipEntry entry,
            final InputStream in, final Inflater inf, Inflater inflater) {
        super(in, inf);
        this.entry = entry;
        this.inflater = inflater;
    }

    /**
     * super.close runs first, and then inflater.end frees the native state of the fourth
     * constructor argument. That argument is not always the Inflater handed to super.
     */
    public void close() throws IOException {
        super.close();
        inflater.end();
    }
}
