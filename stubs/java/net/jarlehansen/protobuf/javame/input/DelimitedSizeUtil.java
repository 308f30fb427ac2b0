/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../AbstractOutputWriter): reads the varint
 * length that prefixes a delimited message (protobuf's writeDelimitedTo framing).
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.IOException;
import java.io.InputStream;

public final class DelimitedSizeUtil {
    private DelimitedSizeUtil() {
    }

    public static int readDelimitedSize(InputStream in) throws IOException {
        return (int) new WireReader(in).readVarint();
    }
}
