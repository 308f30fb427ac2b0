/*
 * Holds an immutable message with an optional nested URL message as field 1 and an optional int
 * iframe_id as field 2, each paired with a has-flag that records whether it was set. Instances
 * come only from Iframe$Builder via build(). parseFrom and parseDelimitedFrom wrap the input in an
 * InputReader, parseFields loops over field numbers, and populateBuilderWithField fills the
 * builder. computeSize and writeFields serialize the message back out. Every reader created here
 * uses the static unknownTagHandler, so replacing it affects all later parses, nested URL parsing
 * included.
 */
package com.qihoo360.mobilesafe.cloudsafe.model;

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

public final class Iframe extends AbstractOutputWriter {
    private final boolean hasIframe_id;
    private final int iframe_id;
    private final boolean hasUrl;
    private final URL url;
    /**
     * Static and mutable, so one handler is shared by every InputReader this class creates, both
     * top-level and nested. setUnknownTagHandler swaps it for all parses that start afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * These are the field numbers on the wire, but the methods below use the literals 1 and 2
     * directly, so a change here must be repeated there by hand.
     */
    private static final int fieldNumberUrl = 1;
    private static final int fieldNumberIframe_id = 2;

    public static Iframe$Builder newBuilder() {
        return new Iframe$Builder();
    }

    /**
     * Copies the builder's values and flags as they stand when build() is called, so later setter
     * calls on the builder don't reach this instance. url is assigned by reference.
     */
    Iframe(Iframe$Builder builder) {
        super();
        this.url = builder.url;
        this.hasUrl = builder.hasUrl;
        this.iframe_id = builder.iframe_id;
        this.hasIframe_id = builder.hasIframe_id;
    }

    /**
     * @return URL to url
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Tests if url exists
     * 
     * @return true if exists, false otherwise
     */
    public boolean hasUrl() {
        return hasUrl;
    }

    /**
     * @return Integer to iframe_id
     */
    public int getIframe_id() {
        return iframe_id;
    }

    /**
     * Tests if iframe_id exists
     * 
     * @return true if exists, false otherwise
     */
    public boolean hasIframe_id() {
        return hasIframe_id;
    }

    /**
     * Returns a String representation of this class. It includes all declared fields in this class. It does not include any fields from a possible extending class/message.
     * 
     * @return A String representation of this class
     */
    public String toString() {
        String s = getClass().getName() + "(";

        // Add url
        if (hasUrl) {
            s += "url = " + url + "   ";
        }

        // Add iframe_id
        if (hasIframe_id) {
            s += "iframe_id = " + iframe_id + "   ";
        }

        // Add closing ')'
        return s + ")";
    }

    /**
     * Sums only the fields whose has-flag is set, so a message with neither field has size 0. It
     * counts iframe_id before url while writeFields writes them the other way round; only the
     * total has to agree.
     */
    public int computeSize() {
        int size = 0;

        // Compute the size of each field
        if (hasIframe_id) {
            size += ComputeSizeUtil.computeIntSize(2, iframe_id);
        }
        return size + computeNestedMessageSize();
    }

    private int computeNestedMessageSize() {
        // Nested messages
        int size = 0;
        if (hasUrl) {
            // Counts the tag and length prefix plus the nested URL's own computeSize. This must
            // match what writeFields emits through writeMessage followed by url.writeFields.
            int messageFieldSize = ComputeSizeUtil.computeMessageSize(1, url.computeSize());
            size += messageFieldSize;
        }

        return size;
    }

    public void writeFields(OutputWriter outputWriter) throws UnsupportedEncodingException {
        // Serialize each existing field
        if (hasUrl) {
            // Nested message
            int nestedMessageSize = url.computeSize();
            // The nested length is written before the URL's fields so a reader can bound them, and
            // it has to equal what url.computeSize() returns at writing time.
            outputWriter.writeMessage(1, nestedMessageSize);
            url.writeFields(outputWriter);
        }

        if (hasIframe_id) {
            outputWriter.writeInt(2, iframe_id);
        }
    }

    /**
     * Reads field numbers until getNextFieldNumber returns 0 or less. For a field that
     * populateBuilderWithField rejects, the content of the last tag is read and dropped, so
     * parsing moves past unknown fields rather than stopping.
     */
    static Iframe parseFields(InputReader inputReader) throws IOException {
        int tag = getNextFieldNumber(inputReader);
        Iframe$Builder builder = Iframe.newBuilder();
        while (tag > 0) {
            boolean match = populateBuilderWithField(inputReader, builder, tag);
            if (!match) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(inputReader);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(InputReader inputReader, Iframe$Builder builder, int tag) throws IOException {
        boolean match = false;
        switch (tag) {
        case 1:
            // embedded message (java class)
            {
                // readMessages(1) returns every field-1 payload as a byte array, and each one is
                // parsed with its own InputReader and passed to setUrl. With two URL entries, the
                // second overwrites the first.
                Vector urlMessages = inputReader.readMessages(1);
                for (int i = 0; i < urlMessages.size(); i++) {
                    byte[] urlMessage = (byte[]) urlMessages.elementAt(i);
                    URL$Builder nestedBuilder = URL.newBuilder();

                    InputReader nestedInputReader = new InputReader(urlMessage, unknownTagHandler);
                    // Nested parsing stops at the first field URL does not recognise
                    boolean nestedMatch = true;
                    while (nestedMatch) {
                        nestedMatch = URL.populateBuilderWithField(nestedInputReader, nestedBuilder, getNextFieldNumber(nestedInputReader));
                    }

                    builder.setUrl(nestedBuilder.build());
                }

                // Set to true even when the vector is empty, so parseFields never skips content
                // for tag 1.
                match = true;
            }
            break;
        case 2:
            // primitive/wrapped type (int)
            {
                int value = inputReader.readInt(tag);
                builder.setIframe_id(value);
                match = true;
            }
            break;
        // Unknown tags leave match false, which makes parseFields read past their content.
        default:
            break;
        }
        return match;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        Iframe.unknownTagHandler = unknownTagHandler;
    }

    public static Iframe parseFrom(byte[] readFrom) throws IOException {
        return parseFields(new InputReader(readFrom, unknownTagHandler));
    }

    public static Iframe parseFrom(InputStream readFrom) throws IOException {
        return parseFields(new InputReader(readFrom, unknownTagHandler));
    }

    /**
     * Reads a length prefix with DelimitedSizeUtil, then limits the reader to that many bytes
     * through DelimitedInputStream. Bytes after this message stay in readFrom for the next call.
     */
    public static Iframe parseDelimitedFrom(InputStream readFrom) throws IOException {
        int length = DelimitedSizeUtil.readDelimitedSize(readFrom);
        return parseFields(new InputReader(new DelimitedInputStream(readFrom, length), unknownTagHandler));
    }
}
