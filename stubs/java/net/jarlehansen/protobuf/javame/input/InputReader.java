/*
 * Stand-in for net.jarlehansen.protobuf.javame (see ../AbstractOutputWriter): reads the fields
 * of one message. The message classes call getNextFieldNumber, then one read method with that
 * field number, or getPreviousTagDataTypeAndReadContent to skip a field they don't know.
 */
package net.jarlehansen.protobuf.javame.input;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;

public class InputReader {
    private final WireReader reader;

    /** Unknown fields are skipped by the message through getPreviousTagDataTypeAndReadContent. */
    public InputReader(byte[] data, UnknownTagHandler unknownTagHandler) {
        this(new ByteArrayInputStream(data), unknownTagHandler);
    }

    public InputReader(InputStream in, UnknownTagHandler unknownTagHandler) {
        this.reader = new WireReader(in);
    }

    /** The next field's number, or 0 at the end of the input. */
    public int getNextFieldNumber() throws IOException {
        return reader.nextFieldNumber();
    }

    /** Skips the content of the field whose tag was read last (one the message doesn't know). */
    public void getPreviousTagDataTypeAndReadContent() throws IOException {
        reader.skipContent();
    }

    public int readInt(int fieldNumber) throws IOException {
        reader.expect(fieldNumber, WireReader.WIRETYPE_VARINT);
        return (int) reader.readVarint();
    }

    public long readLong(int fieldNumber) throws IOException {
        reader.expect(fieldNumber, WireReader.WIRETYPE_VARINT);
        return reader.readVarint();
    }

    public boolean readBoolean(int fieldNumber) throws IOException {
        reader.expect(fieldNumber, WireReader.WIRETYPE_VARINT);
        return reader.readVarint() != 0;
    }

    public String readString(int fieldNumber) throws IOException {
        reader.expect(fieldNumber, WireReader.WIRETYPE_LENGTH_DELIMITED);
        return reader.readString();
    }

    public ByteString readByteString(int fieldNumber) throws IOException {
        reader.expect(fieldNumber, WireReader.WIRETYPE_LENGTH_DELIMITED);
        return ByteString.copyFrom(reader.readDelimited());
    }

    /**
     * The raw bytes of the nested message whose tag was read last, as a one-element Vector. A
     * repeated field's next entry comes with the next getNextFieldNumber, and the callers add each
     * Vector's messages in turn.
     */
    public Vector readMessages(int fieldNumber) throws IOException {
        reader.expect(fieldNumber, WireReader.WIRETYPE_LENGTH_DELIMITED);
        Vector messages = new Vector();
        messages.addElement(reader.readDelimited());
        return messages;
    }
}
