/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../AbstractOutputWriter). PBDInputStream is
 * the reader the cloudsafe model classes and ProductMessage parse with: the same calls as
 * InputReader, but none throws a checked exception (a broken or truncated input throws
 * UncheckedIOException), and a nested or delimited message is read through subStream.
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class PBDInputStream {
    private final WireReader reader;

    public PBDInputStream(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    public PBDInputStream(InputStream in) {
        this.reader = new WireReader(in);
    }

    /**
     * Reads a varint length and returns a reader over the next that many bytes: the body of the
     * nested message whose tag was read last, or, on a fresh stream, a delimited message.
     */
    public PBDInputStream subStream() {
        try {
            return new PBDInputStream(reader.readDelimited());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The next field's number, or 0 at the end of the input. */
    public int getNextFieldNumber() {
        try {
            return reader.nextFieldNumber();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Skips the content of the field whose tag was read last. */
    public void getPreviousTagDataTypeAndReadContent() {
        try {
            reader.skipContent();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int readInt(int fieldNumber) {
        return (int) readLong(fieldNumber);
    }

    public long readLong(int fieldNumber) {
        try {
            reader.expect(fieldNumber, WireReader.WIRETYPE_VARINT);
            return reader.readVarint();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String readString(int fieldNumber) {
        try {
            reader.expect(fieldNumber, WireReader.WIRETYPE_LENGTH_DELIMITED);
            return reader.readString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
