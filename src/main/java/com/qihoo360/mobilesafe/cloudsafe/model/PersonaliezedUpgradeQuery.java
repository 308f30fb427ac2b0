/*
 * Holds an immutable query carrying one optional int version as field 1, with a public flag
 * telling whether it was set. PersonaliezedUpgradeQuery$Builder fills it. computeSize and
 * writeFields emit the field only when the flag is set, so an unset query serializes to nothing.
 * The parse methods feed a PBDInputStream to parseFields, which reads field numbers until none
 * remain and routes each through populateBuilderWithField.
 */
package com.qihoo360.mobilesafe.cloudsafe.model;

import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.PBDInputStream;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class PersonaliezedUpgradeQuery extends AbstractOutputWriter {
    public final boolean hasVersion;
    public final int version;
    /**
     * Must match the literal 1 used in computeSize, writeFields and populateBuilderWithField.
     */
    private static final int fieldNumberVersion = 1;

    public static PersonaliezedUpgradeQuery$Builder newBuilder() {
        return new PersonaliezedUpgradeQuery$Builder();
    }

    PersonaliezedUpgradeQuery(PersonaliezedUpgradeQuery$Builder builder) {
        super();
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
    }

    public int computeSize() {
        int size = 0;

        // Compute the size of each field
        if (hasVersion) {
            size += ComputeSizeUtil.computeIntSize(1, version);
        }
        return size + computeNestedMessageSize();
    }

    /**
     * There are no nested fields, so this always returns 0. computeSize still adds it, the same
     * way as in messages that do have nested fields.
     */
    private int computeNestedMessageSize() {
        // Nested messages
        int size = 0;

        return size;
    }

    public void writeFields(OutputWriter outputWriter) {
        // Serialize each existing field
        if (hasVersion) {
            outputWriter.writeInt(1, version);
        }

    }

    static PersonaliezedUpgradeQuery parseFields(PBDInputStream inputStream) {
        int tag = getNextFieldNumber(inputStream);
        PersonaliezedUpgradeQuery$Builder builder = PersonaliezedUpgradeQuery.newBuilder();
        // A field number of 0 or less ends the loop. A repeated field 1 calls setVersion again, so
        // the last value read wins.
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

    static boolean populateBuilderWithField(PBDInputStream inputStream, PersonaliezedUpgradeQuery$Builder builder, int tag) {
        boolean match = true;
        switch (tag) {
        case 1:
            // primitive/wrapped type (int)
            {
                int value = inputStream.readInt(tag);
                builder.setVersion(value);
            }
            break;
        default:
            // Any tag other than 1 returns false, so parseFields reads past its content. For
            // example, a stream with fields 1 and 7 yields a query holding only version.
            match = false;
            break;
        }
        return match;
    }

    public static PersonaliezedUpgradeQuery parseFrom(byte[] readFrom) {
        return parseFields(new PBDInputStream(readFrom));
    }

    public static PersonaliezedUpgradeQuery parseFrom(InputStream readFrom) {
        return parseFields(new PBDInputStream(readFrom));
    }

    /**
     * Parses through subStream() of a new PBDInputStream rather than the whole stream, as
     * parseFrom does.
     */
    public static PersonaliezedUpgradeQuery parseDelimitedFrom(InputStream readFrom) {
        return parseFields(new PBDInputStream(readFrom).subStream());
    }
}
