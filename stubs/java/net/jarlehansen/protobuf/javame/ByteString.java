/*
 * Stand-in for net.jarlehansen.protobuf.javame (see AbstractOutputWriter): an immutable run of
 * bytes, the value of a protobuf "bytes" field.
 */
package net.jarlehansen.protobuf.javame;

public final class ByteString {
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes.clone());
    }

    /** A copy of the bytes; the writer encodes these. */
    public byte[] toByteArray() {
        return bytes.clone();
    }
}
