/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../AbstractOutputWriter): a view of the next
 * limit bytes of a stream, so that parsing one delimited message leaves what follows unread.
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;

public class DelimitedInputStream extends InputStream {
    private final InputStream in;
    private int remaining;

    public DelimitedInputStream(InputStream in, int limit) {
        this.in = in;
        this.remaining = limit;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = in.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int n = in.read(buffer, offset, Math.min(length, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }
}
