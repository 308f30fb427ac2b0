/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../AbstractOutputWriter): the protobuf wire
 * format read from a stream, shared by InputReader and PBDInputStream.
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class WireReader {
    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_FIXED64 = 1;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;
    static final int WIRETYPE_FIXED32 = 5;

    private final InputStream in;
    /** Wire type of the last tag read, -1 before the first. */
    private int wireType = -1;
    private int fieldNumber;

    WireReader(InputStream in) {
        this.in = in;
    }

    /** Reads the next tag and returns its field number, or 0 at the end of the input. */
    int nextFieldNumber() throws IOException {
        int first = in.read();
        if (first < 0) {
            wireType = -1;
            fieldNumber = 0;
            return 0;
        }
        long tag = readVarint(first);
        wireType = (int) (tag & 7);
        fieldNumber = (int) (tag >>> 3);
        if (fieldNumber == 0) {
            throw new IOException("invalid tag " + tag);
        }
        return fieldNumber;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException("truncated protobuf input");
        }
        return b;
    }

    long readVarint() throws IOException {
        return readVarint(readByte());
    }

    private long readVarint(int first) throws IOException {
        long result = first & 0x7F;
        int shift = 7;
        int b = first;
        while ((b & 0x80) != 0) {
            if (shift >= 64) {
                throw new IOException("malformed varint");
            }
            b = readByte();
            result |= (long) (b & 0x7F) << shift;
            shift += 7;
        }
        return result;
    }

    byte[] readBytes(int length) throws IOException {
        if (length < 0) {
            throw new IOException("negative length " + length);
        }
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new EOFException("truncated protobuf input");
            }
            read += n;
        }
        return data;
    }

    /** The content of a length-delimited field: its length, then that many bytes. */
    byte[] readDelimited() throws IOException {
        return readBytes((int) readVarint());
    }

    String readString() throws IOException {
        return new String(readDelimited(), StandardCharsets.UTF_8);
    }

    /** Checks that the last tag read carries the wire type the caller is about to read. */
    void expect(int field, int type) throws IOException {
        if (field != fieldNumber || type != wireType) {
            throw new IOException("field " + field + " read as wire type " + type + ", but the input holds field "
                    + fieldNumber + " with wire type " + wireType);
        }
    }

    /** Reads past the content of the last tag read, whatever its wire type. */
    void skipContent() throws IOException {
        switch (wireType) {
            case WIRETYPE_VARINT:
                readVarint();
                break;
            case WIRETYPE_FIXED64:
                readBytes(8);
                break;
            case WIRETYPE_LENGTH_DELIMITED:
                readDelimited();
                break;
            case WIRETYPE_FIXED32:
                readBytes(4);
                break;
            default:
                throw new IOException("cannot skip wire type " + wireType + " of field " + fieldNumber);
        }
    }
}
