/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../AbstractOutputWriter): writes fields in
 * protobuf wire format into a byte buffer.
 */
package net.jarlehansen.protobuf.javame.output;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;

public class OutputWriter {
    /** List element types for writeList and ComputeSizeUtil.computeListSize. */
    public static final int TYPE_STRING = 1;
    public static final int TYPE_MESSAGE = 8;

    static final int WIRETYPE_VARINT = 0;
    static final int WIRETYPE_LENGTH_DELIMITED = 2;

    private final ByteArrayOutputStream out;

    public OutputWriter(int expectedSize) {
        out = new ByteArrayOutputStream(expectedSize);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private void writeTag(int fieldNumber, int wireType) {
        writeVarint(((long) fieldNumber << 3) | wireType);
    }

    private void writeDelimited(int fieldNumber, byte[] data) {
        writeTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        writeVarint(data.length);
        out.write(data, 0, data.length);
    }

    public void writeInt(int fieldNumber, int value) {
        writeTag(fieldNumber, WIRETYPE_VARINT);
        writeVarint(value);
    }

    public void writeLong(int fieldNumber, long value) {
        writeTag(fieldNumber, WIRETYPE_VARINT);
        writeVarint(value);
    }

    public void writeBoolean(int fieldNumber, boolean value) {
        writeTag(fieldNumber, WIRETYPE_VARINT);
        out.write(value ? 1 : 0);
    }

    public void writeString(int fieldNumber, String value) throws UnsupportedEncodingException {
        writeDelimited(fieldNumber, value.getBytes("UTF-8"));
    }

    public void writeByteString(int fieldNumber, ByteString value) {
        writeDelimited(fieldNumber, value.toByteArray());
    }

    /**
     * Starts a nested message: its tag and length only. The caller then writes the nested
     * message's fields, messageSize bytes of them.
     */
    public void writeMessage(int fieldNumber, int messageSize) {
        writeTag(fieldNumber, WIRETYPE_LENGTH_DELIMITED);
        writeVarint(messageSize);
    }

    /**
     * A repeated field: one tagged entry per element, of type TYPE_STRING or TYPE_MESSAGE. A null
     * list writes nothing.
     */
    public void writeList(int fieldNumber, int type, Vector list) throws UnsupportedEncodingException {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            Object element = list.elementAt(i);
            switch (type) {
                case TYPE_STRING:
                    writeString(fieldNumber, (String) element);
                    break;
                case TYPE_MESSAGE: {
                    AbstractOutputWriter message = (AbstractOutputWriter) element;
                    writeMessage(fieldNumber, message.computeSize());
                    try {
                        message.writeFields(this);
                    } catch (UnsupportedEncodingException e) {
                        throw e;
                    } catch (java.io.IOException e) {
                        // This writer writes to memory: a message's fields can only fail on encoding.
                        throw new IllegalStateException(e);
                    }
                    break;
                }
                default:
                    throw new IllegalArgumentException("list element type " + type);
            }
        }
    }
}
