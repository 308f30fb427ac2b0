/*
 * Holds an immutable message with an optional string name (field 1) and an optional int version
 * (field 2). It is built through a mutable Builder and serialized with the protobuf Java ME
 * runtime. Each field carries a has-flag, so only fields that were set are sized, written and
 * printed. Parsing goes from parseFrom or parseDelimitedFrom into readFrom, which reads field
 * numbers in a loop and feeds matching values to a Builder. Every InputReader created there gets
 * the shared static unknownTagHandler.
 */
package _360Security;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class NameVersionInfo extends AbstractOutputWriter {

    /**
     * Shared by all parse calls, so replacing it with setUnknownTagHandler affects every parse
     * started afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each setter stores the value and raises its has-flag, so a field set to null or 0 still
     * counts as present; calling a setter twice keeps the last value.
     */
    public static class Builder {
        boolean hasName = false;
        String name;
        boolean hasVersion = false;
        int version;

        Builder() {
        }

        public Builder setName(String value) {
            name = value;
            hasName = true;
            return this;
        }

        public Builder setVersion(int value) {
            version = value;
            hasVersion = true;
            return this;
        }

        public NameVersionInfo build() {
            return new NameVersionInfo(this);
        }
    }

    private static final int NAME_FIELD_NUMBER = 1;
    private static final int VERSION_FIELD_NUMBER = 2;

    private final boolean hasName;
    private final String name;
    private final boolean hasVersion;
    private final int version;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's values, so later setter calls on the same builder do not change this
     * instance.
     */
    NameVersionInfo(Builder builder) {
        name = builder.name;
        hasName = builder.hasName;
        version = builder.version;
        hasVersion = builder.hasVersion;
    }

    /**
     * Returns null when no name was set, so callers check hasName first.
     */
    public String getName() {
        return name;
    }

    public boolean hasName() {
        return hasName;
    }

    /**
     * Returns 0 when unset, which cannot be told apart from an explicit 0 without hasVersion.
     */
    public int getVersion() {
        return version;
    }

    public boolean hasVersion() {
        return hasVersion;
    }

    @Override
    public String toString() {
        String packetAsString = getClass().getName() + "(";
        if (hasName) {
            packetAsString += "name = " + name + "   ";
        }
        if (hasVersion) {
            packetAsString += "version = " + version + "   ";
        }
        return packetAsString + ")";
    }

    @Override
    public int computeSize() {
        // Sums the encoded size of each present field, so a message with neither field set has
        // size 0.
        int size = 0;
        if (hasName) {
            size += ComputeSizeUtil.computeStringSize(NAME_FIELD_NUMBER, name);
        }
        if (hasVersion) {
            size += ComputeSizeUtil.computeIntSize(VERSION_FIELD_NUMBER, version);
        }
        size += computeUnknownFieldsSize();
        return size;
    }

    private int computeUnknownFieldsSize() {
        int size = 0;
        return size;
    }

    @Override
    public void writeFields(OutputWriter output) throws UnsupportedEncodingException {
        // Writes present fields in field-number order and skips absent ones, matching exactly what
        // computeSize counted.
        if (hasName) {
            output.writeString(NAME_FIELD_NUMBER, name);
        }
        if (hasVersion) {
            output.writeInt(VERSION_FIELD_NUMBER, version);
        }
    }

    /**
     * Loops until the reader returns a field number of 0 or less, so empty input yields a message
     * with no fields set. Numbers other than 1 and 2 are passed to
     * getPreviousTagDataTypeAndReadContent before the next number is read. A field that appears
     * twice keeps the last value read.
     */
    static NameVersionInfo readFrom(InputReader input) throws IOException {
        int tag = readFieldNumber(input);

        Builder builder = newBuilder();
        while (tag > 0) {
            if (!readField(input, builder, tag)) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = readFieldNumber(input);
        }

        return builder.build();
    }

    static int readFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false for any field number other than 1 or 2 without reading anything, leaving that
     * content to the caller.
     */
    static boolean readField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean readWasSuccessful = true;

        switch (fieldNumber) {
            case NAME_FIELD_NUMBER:
                builder.setName(input.readString(fieldNumber));
                break;
            case VERSION_FIELD_NUMBER:
                builder.setVersion(input.readInt(fieldNumber));
                break;
            default:
                readWasSuccessful = false;
        }
        return readWasSuccessful;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        NameVersionInfo.unknownTagHandler = unknownTagHandler;
    }

    public static NameVersionInfo parseFrom(byte[] bytes) throws IOException {
        return readFrom(new InputReader(bytes, unknownTagHandler));
    }

    public static NameVersionInfo parseFrom(InputStream in) throws IOException {
        return readFrom(new InputReader(in, unknownTagHandler));
    }

    /**
     * Reads the length prefix first and wraps the stream in a DelimitedInputStream of that size,
     * so readFrom stops at this message's end.
     */
    public static NameVersionInfo parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        input = new DelimitedInputStream(input, size);
        InputReader reader = new InputReader(input, unknownTagHandler);
        return readFrom(reader);
    }
}
