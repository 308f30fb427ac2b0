/*
 * Holds an immutable record of type, name, description, display_strategy and timestamp as fields 1
 * to 5, each with a public has-flag, plus a Vector exts of StringPair entries under field 100.
 * PersonalNum$Builder collects the values and build() copies them here. computeSize and
 * writeFields emit only flagged scalars, while exts is always handed to the list routines. Parsing
 * goes through PBDInputStream: parseFields reads field numbers until none is left, and
 * populateBuilderWithField routes each to a setter, parsing embedded exts entries from a
 * sub-stream one at a time.
 */
package com.qihoo360.mobilesafe.cloudsafe.model;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.PBDInputStream;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class PersonalNum extends AbstractOutputWriter {
    public final boolean hasType;
    public final int type;
    public final boolean hasName;
    public final String name;
    public final boolean hasDescription;
    public final String description;
    public final boolean hasDisplay_strategy;
    public final int display_strategy;
    public final boolean hasTimestamp;
    public final long timestamp;
    /**
     * This is the builder's own Vector object, assigned by reference. Elements added through the
     * builder's addElementExts after build() therefore also show up here, unless setExts replaced
     * the builder's Vector.
     */
    public final Vector exts;
    /**
     * These are the field numbers on the wire, but the code below repeats them as literals, so any
     * change must be made in both places.
     */
    private static final int fieldNumberType = 1;
    private static final int fieldNumberName = 2;
    private static final int fieldNumberDescription = 3;
    private static final int fieldNumberDisplay_strategy = 4;
    private static final int fieldNumberTimestamp = 5;
    private static final int fieldNumberExts = 100;

    public static PersonalNum$Builder newBuilder() {
        return new PersonalNum$Builder();
    }

    PersonalNum(PersonalNum$Builder builder) {
        super();
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.description = builder.description;
        this.hasDescription = builder.hasDescription;
        this.display_strategy = builder.display_strategy;
        this.hasDisplay_strategy = builder.hasDisplay_strategy;
        this.timestamp = builder.timestamp;
        this.hasTimestamp = builder.hasTimestamp;
        this.exts = builder.exts;
    }

    public int computeSize() {
        int size = 0;

        // Compute the size of each field
        if (hasType) {
            size += ComputeSizeUtil.computeIntSize(1, type);
        }
        if (hasName) {
            size += ComputeSizeUtil.computeStringSize(2, name);
        }
        if (hasDescription) {
            size += ComputeSizeUtil.computeStringSize(3, description);
        }
        if (hasDisplay_strategy) {
            size += ComputeSizeUtil.computeIntSize(4, display_strategy);
        }
        if (hasTimestamp) {
            // timestamp is a long and goes through the long size routine, matching writeLong in
            // writeFields.
            size += ComputeSizeUtil.computeLongSize(5, timestamp);
        }
        return size + computeNestedMessageSize();
    }

    private int computeNestedMessageSize() {
        // Nested messages
        int size = 0;
        // No has-flag guards exts, so the Vector is passed in even when empty. The same type code
        // 8 is used here and in writeFields so that the computed size matches the bytes written.
        int extsFieldSize = ComputeSizeUtil.computeListSize(100, 8, exts);
        size += extsFieldSize;

        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws UnsupportedEncodingException {
        // Serialize each existing field
        if (hasType) {
            outputWriter.writeInt(1, type);
        }
        if (hasName) {
            outputWriter.writeString(2, name);
        }
        if (hasDescription) {
            outputWriter.writeString(3, description);
        }
        if (hasDisplay_strategy) {
            outputWriter.writeInt(4, display_strategy);
        }
        if (hasTimestamp) {
            outputWriter.writeLong(5, timestamp);
        }

        Vector tempMessages;
        
        tempMessages = exts;
        // Written for every message regardless of hasExts, in the order of the Vector.
        outputWriter.writeList(100, 8, tempMessages);
    }

    /**
     * Loops until getNextFieldNumber returns 0 or less. Fields that populateBuilderWithField
     * rejects are skipped by reading the content of the last tag, so unknown fields are dropped
     * and not kept.
     */
    static PersonalNum parseFields(PBDInputStream inputStream) {
        int tag = getNextFieldNumber(inputStream);
        PersonalNum$Builder builder = PersonalNum.newBuilder();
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

    static boolean populateBuilderWithField(PBDInputStream inputStream, PersonalNum$Builder builder, int tag) {
        // Starts true, and only the default branch clears it.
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
            // primitive/wrapped type (string)
            {
                String value = inputStream.readString(tag);
                builder.setName(value);
            }
            break;
        case 3:
            // primitive/wrapped type (string)
            {
                String value = inputStream.readString(tag);
                builder.setDescription(value);
            }
            break;
        case 4:
            // primitive/wrapped type (int)
            {
                int value = inputStream.readInt(tag);
                builder.setDisplay_strategy(value);
            }
            break;
        case 5:
            // primitive/wrapped type (long)
            {
                long value = inputStream.readLong(tag);
                builder.setTimestamp(value);
            }
            break;
        case 100:
            // embedded message (java class)
            {
                // Each field-100 occurrence is its own embedded StringPair, parsed from a
                // sub-stream and appended. Repeated entries build up in arrival order; for
                // example, three field-100 entries give an exts of size 3.
                PBDInputStream subInputStream = inputStream.subStream();
                StringPair value = StringPair.parseFields(subInputStream);

                builder.addElementExts(value);
            }
            break;
        default:
            match = false;
            break;
        }
        return match;
    }

    public static PersonalNum parseFrom(byte[] readFrom) {
        return parseFields(new PBDInputStream(readFrom));
    }

    public static PersonalNum parseFrom(InputStream readFrom) {
        return parseFields(new PBDInputStream(readFrom));
    }

    /**
     * Reads through subStream() on a new PBDInputStream, the same call that bounds embedded exts
     * entries, instead of reading the whole stream as parseFrom does.
     */
    public static PersonalNum parseDelimitedFrom(InputStream readFrom) {
        return parseFields(new PBDInputStream(readFrom).subStream());
    }
}
