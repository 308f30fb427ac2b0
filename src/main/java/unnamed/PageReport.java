/*
 * Holds one page report message and converts it to and from protobuf wire form through the javame
 * protobuf library. A PageReportBuilder gathers values, either from setters or from parse, which
 * reads field numbers in a loop and dispatches each to readField. Nested messages arrive as byte
 * arrays and are decoded with their own InputReader and builder. computeSize and writeFields walk
 * the same fields, so the length written ahead of a nested message matches its bytes. One static
 * UnknownTagHandler serves every parse, nested ones included.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class PageReport extends AbstractOutputWriter {

    public static PageReportBuilder newBuilder()
    {
        return new PageReportBuilder();
    }
    /**
     * Field numbers on the wire; 3 is not handled by readField, so a field 3 in the input takes
     * the skip path in parse.
     */
    private static final int TAG_ID = 1;
    private static final int TAG_PAGE_INFO = 2;
    private static final int TAG_REFERS = 4;
    private static final int TAG_ANCHOR = 5;
    private static final int TAG_SUBFRAMES = 6;
    private static final int TAG_IMS = 7;
    /**
     * Static and replaceable through setUnknownTagHandler, so a change affects every later parse,
     * including the nested readers built in readField.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final int id;
    private final PageInfo pageInfo;
    private final boolean hasPageInfo;
    private final Vector refers;
    private final ByteString anchor;
    private final boolean hasAnchor;
    private final Vector subframes;
    private final Vector ims;
    
    /**
     * id is the only required field: building without setId throws UninitializedMessageException
     * whose message ends in id:false. The Vectors are taken from the builder as the same objects,
     * so later add calls on that builder change this report.
     */
    PageReport(PageReportBuilder builder) 
    {
        if (!builder.hasId)
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message),  id:" + builder.hasId);
        id = builder.id;
        pageInfo = builder.pageInfo;
        hasPageInfo = builder.hasPageInfo;
        refers = builder.refers;
        anchor = builder.anchor;
        hasAnchor = builder.hasAnchor;
        subframes = builder.subframes;
        ims = builder.ims;
    }
    
    public int getId()
    {
        return id;
    }
    
    /**
     * Returns null when no page info was set; check hasPageInfo first.
     */
    public PageInfo getPageInfo()
    {
        return pageInfo;
    }
    
    public boolean hasPageInfo()
    {
        return hasPageInfo;
    }
    
    public Vector getRefers()
    {
        return refers;
    }
    
    public ByteString getAnchor()
    {
        return anchor;
    }
    
    public boolean hasAnchor()
    {
        return hasAnchor;
    }
    
    public Vector getSubframes()
    {
        return subframes;
    }
    
    public Vector getIms()
    {
        return ims;
    }
    
    @Override
    public String toString() 
    {
        String ret = getClass().getName() + "(";
        ret += "id = " + id + "   ";
        if (hasPageInfo)
            ret += "url = " + pageInfo + "   ";
        ret += "refers = " + refers + "   ";
        if (hasAnchor)
            ret += "anchor = " + anchor + "   ";
        ret += "subframes = " + subframes + "   ";
        ret += "ims = " + ims + "   ";
        ret += ")";
        return ret;
    }
    
    /**
     * Sums the encoded sizes of every present field; optional fields count only when their has
     * flag is set, while id is always counted.
     */
    @Override
    public int computeSize() 
    {
        int size = 0;
        size += ComputeSizeUtil.computeIntSize(TAG_ID, id);
        if (hasAnchor)
            size += ComputeSizeUtil.computeByteStringSize(TAG_ANCHOR, anchor);
        size += computeListFields();
        return size;
    }
    
    /**
     * The nested size comes from pageInfo.computeSize, which must equal what pageInfo.writeFields
     * emits, or the length written in writeFields would not match the bytes that follow it.
     */
    private int computeListFields()
    {
        int size = 0;
        if (hasPageInfo)
            size += ComputeSizeUtil.computeMessageSize(TAG_PAGE_INFO, pageInfo.computeSize()); 
        // The second argument must match the one passed to writeList for the same list, or the
        // computed size and the written bytes differ.
        size += ComputeSizeUtil.computeListSize(TAG_REFERS, 8, refers);
        size += ComputeSizeUtil.computeListSize(TAG_SUBFRAMES, 8, subframes);
        size += ComputeSizeUtil.computeListSize(TAG_IMS, 8, ims);
        return size;
    }
    
    @Override
    public void writeFields(OutputWriter output) throws UnsupportedEncodingException 
    {
        // Fields are written in ascending field number order: 1, 2, 4, 5, 6, 7.
        output.writeInt(TAG_ID, id);
        if (hasPageInfo) 
        {
            // The header carries pageInfo's size and its fields are written inline right after it,
            // so these two calls must stay together in this order.
            output.writeMessage(TAG_PAGE_INFO, pageInfo.computeSize());
            pageInfo.writeFields(output);
        }
        output.writeList(TAG_REFERS, 8, refers);
        if (hasAnchor)
            output.writeByteString(TAG_ANCHOR, anchor);
        output.writeList(TAG_SUBFRAMES, 8, subframes);
        output.writeList(TAG_IMS, 8, ims);
    }
    
    /**
     * Reads field numbers until a non-positive one ends the input. Fields that readField does not
     * know make it return false; their content is then read and dropped so the next field number
     * is read from the right place. A missing id makes build throw.
     */
    static PageReport parse(InputReader input) throws IOException 
    {
        int tag = readFieldNumber(input);
        PageReportBuilder builder = newBuilder();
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
    
    /**
     * Returns true for the field numbers this message knows and false for any other, leaving the
     * caller to skip that field. Repeated scalar fields overwrite earlier values, while repeated
     * list fields append.
     */
    static boolean readField(InputReader input, PageReportBuilder builder, int tag) throws IOException 
    {
        boolean success = false;
        switch (tag) 
        {
            case TAG_ID :
                builder.setId(input.readInt(tag));
                success = true;
                break;
            case TAG_PAGE_INFO :
                // readMessages yields each nested message as a byte array, and each is decoded
                // with its own reader and builder. The inner loop stops only when parseField
                // returns false, so it relies on that call returning false once the nested bytes
                // run out. If several page infos appear, setPageInfo keeps the last one.
                Vector pageInfoVector = input.readMessages(TAG_PAGE_INFO);
                for (int i = 0; i < pageInfoVector.size(); i++) 
                {
                    byte[] pageInfoByte = (byte[])pageInfoVector.elementAt(i);
                    PageInfoBuilder pageInfoBuilder = PageInfo.newBuilder();
                    InputReader pageInfoInputReader = new InputReader(pageInfoByte, unknownTagHandler);
                    boolean data = true;
                    while (data) {
                        data = PageInfo.parseField(pageInfoInputReader, pageInfoBuilder, readFieldNumber(pageInfoInputReader));
                    }
                    PageInfo pageInfoTypeObject = pageInfoBuilder.build();
                    builder.setPageInfo(pageInfoTypeObject);
                }
                success = true;
                break;
            case TAG_REFERS :
                Vector refersVector = input.readMessages(TAG_REFERS);
                for (int i = 0; i < refersVector.size(); i++) 
                {
                    byte[] refersByte = (byte[])refersVector.elementAt(i);
                    Refer refersBuilder = ReferDecoder.newBuilder();
                    InputReader refersInputReader = new InputReader(refersByte, unknownTagHandler);
                    boolean data = true;
                    while (data) {
                        data = ReferDecoder.parseField(refersInputReader, refersBuilder, readFieldNumber(refersInputReader));
                    }
                    ReferDecoder refersTypeObject = refersBuilder.build();
                    builder.addRefer(refersTypeObject);
                }
                success = true;
                break;
            case TAG_ANCHOR :
                builder.setAnchor(input.readByteString(tag));
                success = true;
                break;
            case TAG_SUBFRAMES :
                // Each subframe's bytes become a ResultMessage appended in input order; an empty
                // Vector from readMessages adds nothing but still counts as success.
                Vector subframesVector = input.readMessages(TAG_SUBFRAMES);
                for (int i = 0; i < subframesVector.size(); i++) 
                {
                    byte[] subframesByte = (byte[])subframesVector.elementAt(i);
                    ResultMessageBuilder subframesBuilder = ResultMessage.newBuilder();
                    InputReader subframesInputReader = new InputReader(subframesByte, unknownTagHandler);
                    boolean data = true;
                    while (data) {
                        data = ResultMessage.parseField(subframesInputReader, subframesBuilder, readFieldNumber(subframesInputReader));
                    }
                    ResultMessage subframesTypeObject = subframesBuilder.build();
                    builder.addSubframe(subframesTypeObject);
                }
                success = true;
                break;
            case TAG_IMS :
                // Same decode pattern as subframes, producing AppInfoMessage objects appended to
                // ims.
                Vector imsVector = input.readMessages(TAG_IMS);
                for (int i = 0; i < imsVector.size(); i++) 
                {
                    byte[] imsByte = (byte[])imsVector.elementAt(i);
                    AppInfoMessageBuilder imsBuilder = AppInfoMessage.newBuilder();
                    InputReader imsInputReader = new InputReader(imsByte, unknownTagHandler);
                    boolean data = true;
                    while (data) {
                        data = AppInfoMessage.parseField(imsInputReader, imsBuilder, readFieldNumber(imsInputReader));
                    }
                    AppInfoMessage imsTypeObject = imsBuilder.build();
                    builder.addIm(imsTypeObject);
                }
                success = true;
                break;
            }
        return success;
    }
    
    /**
     * Applies to every later InputReader this class creates, top-level and nested alike; it is not
     * set per call.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) 
    {
        PageReport.unknownTagHandler = unknownTagHandler;
    }
    
    public static PageReport parseFrom(byte[] bytes) throws IOException 
    {
        InputReader input = new InputReader(bytes, unknownTagHandler);
        return parse(input);
    }
    
    public static PageReport parseFrom(InputStream inputStream) throws IOException 
    {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parse(input);
    }
    
    /**
     * Reads a length prefix first and limits the reader to that many bytes, so several delimited
     * reports on one stream can be read one call at a time; for a prefix of 12 the parse sees
     * exactly the next 12 bytes.
     */
    public static PageReport parseDelimitedFrom(InputStream inputStream) throws IOException 
    {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parse(input);
    }
}
