/*
 * Holds an immutable pair of optional ints, type as field 1 and count as field 2, each with a
 * public has-flag. StdMark$Builder collects the values and build() copies them in. computeSize and
 * writeFields include a field only when its flag is set, in field-number order. Parsing wraps
 * input in a PBDInputStream; parseFields reads field numbers until none remain, and
 * populateBuilderWithField maps 1 and 2 to setters while any other tag is skipped.
 */
package com.qihoo360.mobilesafe.cloudsafe.model;

import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.PBDInputStream;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class StdMark extends AbstractOutputWriter {
    public final boolean hasType;
    public final int type;
    public final boolean hasCount;
    public final int count;
    private static final int fieldNumberType = 1;
    /**
     * Must match the literals 1 and 2 used throughout the methods below.
     */
    private static final int fieldNumberCount = 2;

    public static StdMark$Builder newBuilder() {
        return new StdMark$Builder();
    }

    StdMark(StdMark$Builder builder) {
        super();
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.count = builder.count;
        this.hasCount = builder.hasCount;
    }

    /**
     * Sums only the flagged fields. For example, with just count set, the total is the size of
     * field 2 alone, and computeNestedMessageSize adds 0.
     */
    public int computeSize() {
        int size = 0;

        // Compute the size of each field
        if (hasType) {
            size += ComputeSizeUtil.computeIntSize(1, type);
        }
        if (hasCount) {
            size += ComputeSizeUtil.computeIntSize(2, count);
        }
        return size + computeNestedMessageSize();
    }

    private int computeNestedMessageSize() {
        // Nested messages
        int size = 0;

        return size;
    }

    /**
     * Must write exactly the fields counted in computeSize, or a length prefix taken from
     * computeSize would not match the bytes written.
     */
    public void writeFields(OutputWriter outputWriter) {
        // Serialize each existing field
        if (hasType) {
            outputWriter.writeInt(1, type);
        }
        if (hasCount) {
            outputWriter.writeInt(2, count);
        }

    }

    static StdMark parseFields(PBDInputStream inputStream) {
        int tag = getNextFieldNumber(inputStream);
        StdMark$Builder builder = StdMark.newBuilder();
        // Repeated fields call the setter again, so the last value of type or count wins.
        while (tag > 0) {
            boolean match = populateBuilderWithField(inputStream, builder, tag);
            if (!match) {
                inputStream.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(inputStream);
        }
        return builder.build();
    }

    static int getNextFieldNumber(PBDInputStream inputStream) {
        return inputStream.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(PBDInputStream inputStream, StdMark$Builder builder, int tag) {
        boolean match = true;
        switch (tag) {
        case 1:
            // primitive/wrapped type (int)
            {
                int value = inputStream.readInt(tag);
                builder.setType(value);
            }
            break;
        case 2:
            // primitive/wrapped type (int)
            {
                int value = inputStream.readInt(tag);
                builder.setCount(value);
            }
            break;
        default:
            // Unknown tags report false, and parseFields then reads past their content.
            match = false;
            break;
        }
        return match;
    }

    public static StdMark parseFrom(byte[] readFrom) {
        return parseFields(new PBDInputStream(readFrom));
    }

    public static StdMark parseFrom(InputStream readFrom) {
        return parseFields(new PBDInputStream(readFrom));
    }

    /**
     * Bounds parsing with subStream() on a new PBDInputStream instead of consuming all of
     * readFrom.
     */
    public static StdMark parseDelimitedFrom(InputStream readFrom) {
        return parseFields(new PBDInputStream(readFrom).subStream());
    }
}
