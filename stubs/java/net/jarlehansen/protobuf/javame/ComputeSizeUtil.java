/*
 * Stand-in for net.jarlehansen.protobuf.javame (see AbstractOutputWriter): the encoded size of
 * one field, tag included, exactly as OutputWriter writes it.
 */
package net.jarlehansen.protobuf.javame;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ComputeSizeUtil {
    private ComputeSizeUtil() {
    }

    static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    private static int tagSize(int fieldNumber) {
        return varintSize((long) fieldNumber << 3);
    }

    /** An int is a varint; a negative one is sign-extended to ten bytes, as protobuf's int32. */
    public static int computeIntSize(int fieldNumber, int value) {
        return tagSize(fieldNumber) + varintSize(value);
    }

    public static int computeLongSize(int fieldNumber, long value) {
        return tagSize(fieldNumber) + varintSize(value);
    }

    public static int computeBooleanSize(int fieldNumber, boolean value) {
        return tagSize(fieldNumber) + 1;
    }

    public static int computeStringSize(int fieldNumber, String value) {
        return delimitedSize(fieldNumber, value.getBytes(StandardCharsets.UTF_8).length);
    }

    public static int computeByteStringSize(int fieldNumber, ByteString value) {
        return delimitedSize(fieldNumber, value.toByteArray().length);
    }

    /** A nested message of messageSize bytes: tag, length, body. */
    public static int computeMessageSize(int fieldNumber, int messageSize) {
        return delimitedSize(fieldNumber, messageSize);
    }

    /**
     * A repeated field, one tagged entry per element. type is OutputWriter.TYPE_STRING (elements are
     * Strings) or OutputWriter.TYPE_MESSAGE (elements are messages). A null list is empty.
     */
    public static int computeListSize(int fieldNumber, int type, Vector list) {
        int size = 0;
        if (list == null) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            Object element = list.elementAt(i);
            switch (type) {
                case OutputWriter.TYPE_STRING:
                    size += computeStringSize(fieldNumber, (String) element);
                    break;
                case OutputWriter.TYPE_MESSAGE:
                    size += computeMessageSize(fieldNumber, ((AbstractOutputWriter) element).computeSize());
                    break;
                default:
                    throw new IllegalArgumentException("list element type " + type);
            }
        }
        return size;
    }

    private static int delimitedSize(int fieldNumber, int length) {
        return tagSize(fieldNumber) + varintSize(length) + length;
    }
}
