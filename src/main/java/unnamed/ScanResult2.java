/*
 * Holds one scan result message, with an optional nested risk-info message, a text field and a
 * boolean, and converts it to and from protobuf wire form through the javame protobuf library. A
 * ScanResultBuilder gathers values from setters or from parse, which loops over field numbers and
 * hands each to readField. computeSize and writeFields cover the same three fields, so the nested
 * length matches the bytes written. No field is required, so building never throws here, and one
 * static UnknownTagHandler serves every parse.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ScanResult2 extends AbstractOutputWriter {

    public static ScanResultBuilder newBuilder()
    {
        return new ScanResultBuilder();
    }
    /**
     * Field numbers on the wire; numbers 2 through 8 are not handled, so they fall through
     * readField to the skip path in parse.
     */
    private static final int TAG_LEAK_INFO = 1;
    private static final int TAG_ILLEGAL_WORDS = 9;
    private static final int TAG_TAMPER = 10;
    /**
     * Static and shared: setUnknownTagHandler changes it for all later parses, including the
     * nested readers made for leak info.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final ClientRiskInfo leakInfo;
    private final boolean hasLeakInfo;
    private final String illegalWords;
    private final boolean hasIllegalWords;
    private final boolean tamper;
    private final boolean hasTamper;
    
    /**
     * Copies the values and flags with no checks, so an empty builder yields a result whose
     * getters return null, null and false.
     */
    ScanResult2(ScanResultBuilder builder) 
    {
        leakInfo = builder.leakInfo;
        hasLeakInfo = builder.hasLeakInfo;
        illegalWords = builder.illegalWords;
        hasIllegalWords = builder.hasIllegalWords;
        tamper = builder.tamper;
        hasTamper = builder.hasTamper;
    }
    
    public ClientRiskInfo getLeakInfo()
    {
        return leakInfo;
    }
    
    public boolean hasLeakInfo()
    {
        return hasLeakInfo;
    }
    
    public String getIllegalWords()
    {
        return illegalWords;
    }
    
    public boolean hasIllegalWords()
    {
        return hasIllegalWords;
    }
    
    /**
     * false is returned both when tamper was sent as false and when it was absent; hasTamper tells
     * the two apart.
     */
    public boolean getTamper()
    {
        return tamper;
    }
    
    public boolean hasTamper()
    {
        return hasTamper;
    }
    
    @Override
    public String toString() 
    {
        String ret = getClass().getName() + "(";
        if (hasLeakInfo)
            ret += "leak_count = " + leakInfo + "   ";
        if (hasIllegalWords)
            ret += "illegal_words = " + illegalWords + "   ";
        if (hasTamper)
            ret += "tamper = " + tamper + "   ";
        ret += ")";
        return ret;
    }
    
    /**
     * Adds the text and boolean sizes only when they are present, then the nested message size; a
     * result with nothing set has size 0.
     */
    @Override
    public int computeSize() 
    {
        int size = 0;
        if (hasIllegalWords)
            size += ComputeSizeUtil.computeStringSize(TAG_ILLEGAL_WORDS, illegalWords);
        if (hasTamper)
            size += ComputeSizeUtil.computeBooleanSize(TAG_TAMPER, tamper);
        size += computeListFields();
        return size;
    }
    
    /**
     * The nested size comes from leakInfo.computeSize, which must equal what leakInfo.writeFields
     * writes, because that value becomes the length header in writeFields.
     */
    private int computeListFields()
    {
        int size = 0;
        if (hasLeakInfo)
            size += ComputeSizeUtil.computeMessageSize(TAG_LEAK_INFO, leakInfo.computeSize()); 
        return size;
    }
    
    @Override
    public void writeFields(OutputWriter output) throws UnsupportedEncodingException 
    {
        // Field 1 is written as a header carrying the nested size, followed at once by the nested
        // fields, so the two calls must stay adjacent.
        if (hasLeakInfo) 
        {
            output.writeMessage(TAG_LEAK_INFO, leakInfo.computeSize());
            leakInfo.writeFields(output);
        }
        if (hasIllegalWords)
            output.writeString(TAG_ILLEGAL_WORDS, illegalWords);
        if (hasTamper)
            output.writeBoolean(TAG_TAMPER, tamper);
    }
    
    /**
     * Reads field numbers until a non-positive one; unknown fields have their content read and
     * dropped so reading stays aligned. Later values for the same field replace earlier ones.
     */
    static ScanResult2 parse(InputReader input) throws IOException 
    {
        int tag = readFieldNumber(input);
        ScanResultBuilder builder = newBuilder();
        while (tag > 0) 
        {
            if (!readField(input, builder, tag))
                input.getPreviousTagDataTypeAndReadContent();
            tag = readFieldNumber(input);
        }
        return builder.build();
    }
    
    static int readFieldNumber(InputReader input) throws IOException 
    {
        return input.getNextFieldNumber();
    }
    
    static boolean readField(InputReader input, ScanResultBuilder builder, int tag) throws IOException 
    {
        boolean success = false;
        switch (tag) 
        {
            case TAG_LEAK_INFO :
                // Each nested message comes as a byte array and is decoded by
                // ClientRiskInfo.readField until that returns false, which must happen when those
                // bytes run out. With several leak infos, only the last is kept.
                Vector leakInfoVector = input.readMessages(TAG_LEAK_INFO);
                for (int i = 0; i < leakInfoVector.size(); i++) 
                {
                    byte[] leakInfoByte = (byte[])leakInfoVector.elementAt(i);
                    ClientRiskInfoBuilder leakInfoBuilder = ClientRiskInfo.newBuilder();
                    InputReader leakInfoInputReader = new InputReader(leakInfoByte, unknownTagHandler);
                    boolean data = true;
                    while (data) {
                        data = ClientRiskInfo.readField(leakInfoInputReader, leakInfoBuilder, readFieldNumber(leakInfoInputReader));
                    }
                    ClientRiskInfo leakInfoTypeObject = leakInfoBuilder.build();
                    builder.setLeakInfo(leakInfoTypeObject);
                }
                success = true;
                break;
            case TAG_ILLEGAL_WORDS :
                builder.setIllegalWords(input.readString(tag));
                success = true;
                break;
            case TAG_TAMPER :
                builder.setTamper(input.readBoolean(tag));
                success = true;
                break;
            }
        return success;
    }
    
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) 
    {
        ScanResult2.unknownTagHandler = unknownTagHandler;
    }
    
    public static ScanResult2 parseFrom(byte[] bytes) throws IOException 
    {
        InputReader input = new InputReader(bytes, unknownTagHandler);
        return parse(input);
    }
    
    public static ScanResult2 parseFrom(InputStream inputStream) throws IOException 
    {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parse(input);
    }
    
    public static ScanResult2 parseDelimitedFrom(InputStream inputStream) throws IOException 
    {
        // The length prefix bounds the reader, so delimited results can be read one after another
        // from a single stream.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parse(input);
    }
}
