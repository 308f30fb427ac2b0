/*
 * An immutable result record with an optional nested PageInfo under field 1 and an optional
 * integer iframe id under field 2, encoded with the J2ME protobuf library. ResultMessageBuilder
 * supplies the values. writeFields emits the nested PageInfo as a header carrying its computed
 * length, followed by its own fields, so computeSize must count exactly those bytes. parseFrom
 * walks the top-level tags through an InputReader built with the class-wide unknown-tag handler,
 * and hands nested url bytes to PageInfo.parseField.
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

public final class ResultMessage extends AbstractOutputWriter {

    /**
     * Field numbers shared by sizing, writing and parsing. Changing one breaks compatibility with
     * existing encoded data.
     */
    private final static int TAG_URL = 1;
    private final static int TAG_IFRAME_ID = 2;
    /**
     * Static, so setUnknownTagHandler changes the handler for every later parse, including the
     * nested PageInfo readers.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * 查询Builder
     */
    public static ResultMessageBuilder newBuilder() {
        return new ResultMessageBuilder();
    }


    private final PageInfo url;
    private final boolean hasUrl;
    private final int iframeId;
    private final boolean hasIframeId;

    ResultMessage(ResultMessageBuilder builder) {
        super();
        this.url = builder.url;
        this.hasUrl = builder.hasUrl;
        this.iframeId = builder.iframeId;
        this.hasIframeId = builder.hasIframeId;
    }


    /**
     * Getters return stored values even when a has-flag is false, so callers use isUrlSet or
     * isIframeIdSet to tell an absent field from null or 0.
     */
    public PageInfo getUrl() {
        return url;
    }
    
    public boolean isUrlSet() {
        return hasUrl;
    }
    
    public int getIframeId() {
        return iframeId;
    }
    
    public boolean isIframeIdSet() {
        return hasIframeId;
    }

    /**
     * Lists only present fields. For example, iframe id 7 alone gives the class name followed by
     * (iframe_id = 7   ).
     */
    public String toString() {
        String result = getClass().getName() + "(";
        if (hasUrl) {
            result += "url" + " = " + url + "   ";
        }
        if (hasIframeId) {
            result += "iframe_id" + " = " + iframeId + "   ";
        }
        return result + ")";
    }
    
    /**
     * Summation order does not matter: the result is the iframe id's tagged size plus whatever
     * computeUrlSize returns.
     */
    public int computeSize() {
        int result = 0;
        
        if (hasIframeId) {
            result += ComputeSizeUtil.computeIntSize(TAG_IFRAME_ID, iframeId);
        }
        result += computeUrlSize();
        return result;
    }
    
    /**
     * A present url costs its tag, a length prefix and its body, with url.computeSize() passed in
     * as the body length. An absent url adds zero.
     */
    private int computeUrlSize() {
        int result = 0;
        
        if (hasUrl) {
            final int urlBodySize = url.computeSize();
            result += ComputeSizeUtil.computeMessageSize(TAG_URL, urlBodySize);
        }
        return result;
    }

    /**
     * The url header carries url.computeSize(), so url.writeFields must then emit exactly that
     * many bytes. The size is recomputed here rather than cached.
     */
    public void writeFields(OutputWriter output) throws UnsupportedEncodingException {
        if (hasUrl) {
            final int urlBodySize = url.computeSize();
            output.writeMessage(TAG_URL, urlBodySize);
            url.writeFields(output);
        }
        if (hasIframeId) {
            output.writeInt(TAG_IFRAME_ID, iframeId);
        }
    }

    /**
     * Reads one tag ahead and stops when the field number is zero or less. Unknown tags are read
     * past so decoding can continue after them.
     */
    static ResultMessage parseFrom(InputReader inputReader) throws IOException {
        int tag = readFieldNumber(inputReader);
        ResultMessageBuilder builder = ResultMessage.newBuilder();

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

    static boolean parseField(InputReader inputReader, ResultMessageBuilder builder, int tag) throws IOException {
        boolean b = false;
        switch (tag) {
            case TAG_URL:
                // Each element of the returned Vector is one url message as raw bytes. Each is
                // decoded with its own InputReader and passed to setUrl, so when several are
                // present the last one decoded is kept.
                Vector msgArrayList = inputReader.readMessages(TAG_URL);
                for (int i = 0; i < msgArrayList.size(); i++) {
                    byte[] tmpBytes = (byte []) msgArrayList.elementAt(i);
                    PageInfoBuilder urlBuilder = PageInfo.newBuilder();
                    InputReader msgInput = new InputReader(tmpBytes, unknownTagHandler);

                    // read fields until one is not recognised
                    boolean loop = true;
                    // Stops as soon as PageInfo.parseField returns false. There is no skip at this
                    // level, so fields after the first one it rejects are not read.
                    while (loop) {
                        loop = PageInfo.parseField(msgInput, urlBuilder, readFieldNumber(msgInput));
                    }
                    builder.setUrl(urlBuilder.build());
                }

                b = true;
                break;

            case TAG_IFRAME_ID:
                builder.setIframeId(inputReader.readInt(tag));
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

    /**
     * The byte-array and stream overloads differ only in how the InputReader is constructed.
     */
    public static ResultMessage parseFrom(byte[] data) throws IOException {
        return parseFrom(new InputReader(data, unknownTagHandler));
    }

    public static ResultMessage parseFrom(InputStream input) throws IOException {
        return parseFrom(new InputReader(input, unknownTagHandler));
    }

    /**
     * Reads a length prefix first and then limits parsing to that many bytes through
     * DelimitedInputStream.
     */
    public static ResultMessage parseDelimitedFrom(InputStream input) throws IOException {
        int len = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFrom(new InputReader(new DelimitedInputStream(input, len), unknownTagHandler));
    }
}
