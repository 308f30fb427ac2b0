/*
 * An immutable product record with optional title, version, count and description fields, encoded
 * in protocol-buffers wire format through the J2ME protobuf library. Instances come from
 * ProductMessageBuilder, whose has-flags decide which fields are present. computeSize and
 * writeFields visit the same present fields, so the size matches the bytes written. parseFrom
 * reads tagged fields into a builder until no further field number is returned, and skips tags it
 * does not recognise.
 */
package unnamed;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.PBDInputStream;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProductMessage extends AbstractOutputWriter {

    /**
     * Field numbers on the wire. They must stay identical across computeSize, writeFields and
     * parseField, and must match whatever encodes or decodes these bytes.
     */
    private final static int TAG_TITLE = 1;
    private final static int TAG_VERSION = 2;
    private final static int TAG_COUNT = 3;
    private final static int TAG_DESCRIPTION = 4;

    /**
     * 产品信息Builder
     */
    public static ProductMessageBuilder newBuilder() {
        return new ProductMessageBuilder();
    }


    /**
     * Each value has a has-flag. Only flagged fields are sized or written, so an unset field's
     * default 0 or null is never emitted.
     */
    public final String title;
    public final boolean hasTitle;
    public final int version;
    public final boolean hasVersion;
    public final int count;
    public final boolean hasCount;
    public final String description;
    public final boolean hasDescription;

    ProductMessage(ProductMessageBuilder builder) {
        super();
        this.title = builder.title;
        this.hasTitle = builder.hasTitle;
        this.version = builder.version;
        this.hasVersion = builder.hasVersion;
        this.count = builder.count;
        this.hasCount = builder.hasCount;
        this.description = builder.description;
        this.hasDescription = builder.hasDescription;
    }

    /**
     * Adds the tagged encoded size that ComputeSizeUtil gives for each present field. The total
     * must equal what writeFields emits.
     */
    public int computeSize() {
        int result = 0;

        if (hasTitle) {
            result += ComputeSizeUtil.computeStringSize(TAG_TITLE, title);
        }
        if (hasVersion) {
            result += ComputeSizeUtil.computeIntSize(TAG_VERSION, version);
        }
        if (hasCount) {
            result += ComputeSizeUtil.computeIntSize(TAG_COUNT, count);
        }
        if (hasDescription) {
            result += ComputeSizeUtil.computeStringSize(TAG_DESCRIPTION, description);
        }
        result += unknownFieldsSize();
        return result;
    }

    /**
     * Always zero, because parsing discards unknown fields instead of keeping them.
     */
    private int unknownFieldsSize() {
        return 0;
    }


    public void writeFields(OutputWriter output) throws UnsupportedEncodingException {
        if (hasTitle) {
            output.writeString(TAG_TITLE, title);
        }
        if (hasVersion) {
            output.writeInt(TAG_VERSION, version);
        }
        if (hasCount) {
            output.writeInt(TAG_COUNT, count);
        }
        if (hasDescription) {
            output.writeString(TAG_DESCRIPTION, description);
        }
    }

    /**
     * Loops until getNextFieldNumber returns zero or less. Recognised tags go into the builder.
     * For an unknown tag, getPreviousTagDataTypeAndReadContent reads past its content so the next
     * tag is read from the right place. A repeated tag overwrites the earlier value.
     */
    static ProductMessage parseFrom(PBDInputStream inputStream) {
        ProductMessageBuilder build = ProductMessage.newBuilder();
        int tag;

        boolean loop = true;
        while (loop) {
            if ((tag = readFieldNumber(inputStream)) <= 0) {
                loop = false;
                continue;
            }

            if (!parseField(inputStream, build, tag)) {
                // skip unknown field
                inputStream.getPreviousTagDataTypeAndReadContent();
            }
        }
        return build.build();
    }

    static int readFieldNumber(PBDInputStream inputStream) {
        return inputStream.getNextFieldNumber();
    }

    /**
     * Returns false for any tag outside 1 to 4 without reading its content, which leaves the skip
     * to the caller.
     */
    static boolean parseField(PBDInputStream inputStream, ProductMessageBuilder builder, int tag) {
        switch(tag) {
            case TAG_TITLE:
                builder.setTitle(inputStream.readString(tag));
                break;
            case TAG_VERSION:
                builder.setVersion(inputStream.readInt(tag));
                break;
            case TAG_COUNT:
                builder.setCount(inputStream.readInt(tag));
                break;
            case TAG_DESCRIPTION:
                builder.setDescription(inputStream.readString(tag));
                break;
            default:
                return false;
        }
        return true;
    }



    /**
     * The byte-array and stream overloads both wrap the input in a PBDInputStream and share the
     * same loop.
     */
    public static ProductMessage parseFrom(byte[] data) {
        return parseFrom(new PBDInputStream(data));
    }

    public static ProductMessage parseFrom(InputStream input) {
        return parseFrom(new PBDInputStream(input));
    }

    public static ProductMessage parseDelimitedFrom(InputStream input) {
        return parseFrom(new PBDInputStream(input).subStream());
    }
}
