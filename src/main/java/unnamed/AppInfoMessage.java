/*
 * An immutable app record with four optional fields: integers type and id, a ByteString im and a
 * nested FileHashInfo md5, encoded with the J2ME protobuf library. AppInfoMessageBuilder supplies
 * the values, and has-flags mark which fields are present. computeSize and writeFields cover the
 * same present fields, with md5 written as a length-prefixed nested message whose body
 * FileHashInfo produces. Parsing uses an InputReader with a class-wide unknown-tag handler.
 * parseFrom walks the top-level tags, and parseField decodes each one, passing md5's inner fields
 * to FileHashInfo.readField.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class AppInfoMessage extends AbstractOutputWriter {

    /**
     * Field numbers 1 to 4 are shared by computeSize, writeFields and parseField and must stay
     * consistent across all three.
     */
    private final static int TAG_TYPE = 1;
    private final static int TAG_ID = 2;
    private final static int TAG_IM = 3;
    private final static int TAG_MD5 = 4;
    /**
     * Static, so replacing it through setUnknownTagHandler affects every later parse, including
     * nested md5 readers.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * 应用信息Builder
     */
    public static AppInfoMessageBuilder newBuilder() {
        return new AppInfoMessageBuilder();
    }


    private final int type;
    private final boolean hasType;
    private final int id;
    private final boolean hasId;
    private final ByteString im;
    private final boolean hasIm;
    private final FileHashInfo md5;
    private final boolean hasMd5;

    AppInfoMessage(AppInfoMessageBuilder builder) {
        super();
        this.type = builder.type;
        this.hasType = builder.hasType;
        this.id = builder.id;
        this.hasId = builder.hasId;
        this.im = builder.im;
        this.hasIm = builder.hasIm;
        this.md5 = builder.md5;
        this.hasMd5 = builder.hasMd5;
    }


    /**
     * Getters return stored values regardless of has-flags, so callers check isTypeSet and the
     * matching methods to tell an absent field from 0 or null.
     */
    public int getType() {
        return type;
    }
    
    public boolean isTypeSet() {
        return hasType;
    }
    
    public int getId() {
        return id;
    }
    
    public boolean isIdSet() {
        return hasId;
    }
    
    public ByteString getIm() {
        return im;
    }
    
    public boolean isImSet() {
        return hasIm;
    }
    
    public FileHashInfo getMd5() {
        return md5;
    }
    
    public boolean isMd5Set() {
        return hasMd5;
    }

    /**
     * Lists only present fields. For example, type 3 alone gives the class name followed by (type
     * = 3   ).
     */
    public String toString() {
        String result = getClass().getName() + "(";
        if (hasType) {
            result += "type" + " = " + type + "   ";
        }
        if (hasId) {
            result += "id" + " = " + id + "   ";
        }
        if (hasIm) {
            result += "im" + " = " + im + "   ";
        }
        if (hasMd5) {
            result += "md5" + " = " + md5 + "   ";
        }
        return result + ")";
    }
    
    /**
     * Adds the tagged sizes of the present scalar and ByteString fields, plus computeMd5Size. The
     * total must equal the bytes writeFields emits.
     */
    public int computeSize() {
        int result = 0;
        
        if (hasType) {
            result += ComputeSizeUtil.computeIntSize(TAG_TYPE, type);
        }
        if (hasId) {
            result += ComputeSizeUtil.computeIntSize(TAG_ID, id);
        }
        if (hasIm) {
            result += ComputeSizeUtil.computeByteStringSize(TAG_IM, im);
        }
        result += computeMd5Size();
        return result;
    }
    
    /**
     * A present md5 costs its tag, a length prefix and its body as sized by md5.computeSize(). An
     * absent md5 adds zero.
     */
    private int computeMd5Size() {
        int result = 0;
        
        if (hasMd5) {
            final int md5BodySize = md5.computeSize();
            result += ComputeSizeUtil.computeMessageSize(TAG_MD5, md5BodySize);
        }
        return result;
    }

    /**
     * Writes present fields in tag order 1 to 4. The md5 header carries md5.computeSize(), so
     * md5.writeFields must emit exactly that many bytes.
     */
    public void writeFields(OutputWriter output) throws UnsupportedEncodingException {
        if (hasType) {
            output.writeInt(TAG_TYPE, type);
        }
        if (hasId) {
            output.writeInt(TAG_ID, id);
        }
        if (hasIm) {
            output.writeByteString(TAG_IM, im);
        }
        if (hasMd5) {
            final int md5BodySize = md5.computeSize();
            output.writeMessage(TAG_MD5, md5BodySize);
            md5.writeFields(output);
        }
    }

    /**
     * Reads one tag ahead and stops at a field number of zero or less. Tags that parseField
     * rejects have their content read and discarded so later fields still decode.
     */
    static AppInfoMessage parseFrom(InputReader inputReader) throws IOException {
        int tag = readFieldNumber(inputReader);
        AppInfoMessageBuilder builder = AppInfoMessage.newBuilder();

        while (tag > 0) {
            if (!parseField(inputReader, builder, tag)) {
                // skip unknown field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            tag = readFieldNumber(inputReader);
        }

        return builder.build();
    }

    static int readFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns true when the tag was decoded into the builder. For any other tag it returns false
     * without reading, and the caller skips that field.
     */
    static boolean parseField(InputReader inputReader, AppInfoMessageBuilder builder, int tag) throws IOException {
        boolean b = false;
        switch (tag) {
            case TAG_TYPE:
                builder.setType(inputReader.readInt(tag));
                b = true;
                break;

            case TAG_ID:
                builder.setId(inputReader.readInt(tag));
                b = true;
                break;

            case TAG_IM:
                builder.setIm(inputReader.readByteString(tag));
                b = true;
                break;

            case TAG_MD5:
                // Each Vector element holds one md5 message as raw bytes and is decoded with its
                // own InputReader. setMd5 runs once per element, so the last one wins.
                Vector msgArrayList = inputReader.readMessages(TAG_MD5);
                for (int i = 0; i < msgArrayList.size(); i++) {
                    byte[] tmpBytes = (byte []) msgArrayList.elementAt(i);
                    FileHashInfoBuilder md5Builder = FileHashInfo.newBuilder();
                    InputReader msgInput = new InputReader(tmpBytes, unknownTagHandler);

                    // read fields until one is not recognised
                    boolean loop = true;
                    // Stops as soon as FileHashInfo.readField returns false. No skip happens here,
                    // so any md5 fields after the first rejected one are ignored.
                    while (loop) {
                        loop = FileHashInfo.readField(msgInput, md5Builder, readFieldNumber(msgInput));
                    }
                    builder.setMd5(md5Builder.build());
                }

                b = true;
                break;

            default:
                break;
        }
        return b;
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static AppInfoMessage parseFrom(byte[] data) throws IOException {
        return parseFrom(new InputReader(data, unknownTagHandler));
    }

    public static AppInfoMessage parseFrom(InputStream input) throws IOException {
        return parseFrom(new InputReader(input, unknownTagHandler));
    }

    /**
     * Reads a length prefix and bounds parsing to that many bytes with DelimitedInputStream.
     */
    public static AppInfoMessage parseDelimitedFrom(InputStream input) throws IOException {
        int len = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFrom(new InputReader(new DelimitedInputStream(input, len), unknownTagHandler));
    }
}
