/*
 * Holds one response as an immutable protobuf message that is built from RespondMessage$Builder
 * and encoded and decoded with the javame protobuf library. On output, computeSize and writeFields
 * always include error_code and the exts list, and add the three optional fields only when their
 * has-flags are set. On input, parseFrom and parseDelimitedFrom wrap the data in an InputReader
 * and call parseFields, which loops over field numbers and fills a builder through
 * populateBuilderWithField. Entries of field 2 are decoded as StringPair messages, and one static
 * unknownTagHandler is passed to every reader, including the readers for those nested entries.
 */
package com.qihoo.mkiller.proto.dns;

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

public final  class RespondMessage extends AbstractOutputWriter
{
    public static RespondMessage$Builder newBuilder()
    {
        return new RespondMessage$Builder();
    }
    /**
     * error_code is the only required field. Optional fields keep their values together with their
     * has-flags, so that getters and encoders can tell a value that was not set from a zero or
     * null value.
     */
    RespondMessage(final RespondMessage$Builder builder)
    {
        if ( !builder.hasError_code )
        {
            throw new UninitializedMessageException( "Not all required fields were included (false = not included in message),  error_code:" + builder.hasError_code );
        }
           error_code = builder.error_code;
            exts = builder.exts;
            self_phone_num = builder.self_phone_num;
            hasSelf_phone_num = builder.hasSelf_phone_num;
            req_id = builder.req_id;
            hasReq_id = builder.hasReq_id;
            wifi_ap_result = builder.wifi_ap_result;
            hasWifi_ap_result = builder.hasWifi_ap_result;
    }
    //=============================================================
    private static final int fieldNumberError_code = 1;
    private final int error_code;
    public int getError_code()
    {
        return error_code;
    }
    private static final int fieldNumberExts = 2;
    private final Vector exts;
    public Vector getExts()
    {
        return exts;
    }
    private static final int fieldNumberSelf_phone_num = 3;
    private final boolean hasSelf_phone_num;
    private final String self_phone_num;
    public String getSelf_phone_num()
    {
        return self_phone_num;
    }
    public boolean hasSelf_phone_num()
    {
        return hasSelf_phone_num;
    }
    private static final int fieldNumberReq_id = 4;
    private final boolean hasReq_id;
    private final int req_id;
    public int getReq_id()
    {
        return req_id;
    }
    public boolean hasReq_id()
    {
        return hasReq_id;
    }
    /**
     * On the wire a protobuf tag is (fieldNumber << 3) | wireType. For field 114 that gives at
     * least 912, which is above 127, so this field's tag takes two varint bytes, while fields 1 to
     * 4 take one.
     */
    private static final int fieldNumberWifi_ap_result = 114;
    private final boolean hasWifi_ap_result;
    private final ByteString wifi_ap_result;
    public ByteString getWifi_ap_result()
    {
        return wifi_ap_result;
    }
    public boolean hasWifi_ap_result()
    {
        return hasWifi_ap_result;
    }
    //=============================================================
    public String toString()
    {
        // error_code and exts are always printed, and exts appears through Vector's own toString.
        // The optional fields are printed only when set.
        String out = getClass().getName() + "(";
        out += "error_code" + " = " + error_code + "   ";
        out += "exts" + " = " + exts + "   ";
        if ( hasSelf_phone_num )
        {
            out += "self_phone_num" + " = " + self_phone_num + "   ";
        }
        if ( hasReq_id )
        {
            out += "req_id" + " = " + req_id + "   ";
        }
        if ( hasWifi_ap_result )
        {
            out += "wifi_ap_result" + " = " + wifi_ap_result + "   ";
        }
        out += ")";

        return out;
    }
    /**
     * Counts the same fields under the same conditions as writeFields, so the two must be changed
     * together, or length prefixes will not match the bytes that are written.
     */
    public int computeSize()
    {
        // required fields:
        int size = 0;
        size += ComputeSizeUtil.computeIntSize( fieldNumberError_code, error_code );
        // exts is counted whether or not it holds elements. What an empty list contributes is
        // decided by ComputeSizeUtil.computeListSize.
        size += computeNestedMessageSize();
        if ( hasSelf_phone_num )
        {
            size += ComputeSizeUtil.computeStringSize( fieldNumberSelf_phone_num, self_phone_num );
        }
        if ( hasReq_id )
        {
            size += ComputeSizeUtil.computeIntSize( fieldNumberReq_id, req_id );
        }
        if ( hasWifi_ap_result )
        {
            size += ComputeSizeUtil.computeByteStringSize( fieldNumberWifi_ap_result, wifi_ap_result );
        }

        return size;
    }
    private int computeNestedMessageSize()
    {
        int size = 0;

        // 8 is the nested-message list type
        size += ComputeSizeUtil.computeListSize( fieldNumberExts, 8, exts );

        return size;
    }
    public void writeFields( final OutputWriter output )
    throws UnsupportedEncodingException
    {
        output.writeInt( fieldNumberError_code, error_code );
        // Uses the same list type 8 as computeNestedMessageSize, so the size that was computed
        // matches the bytes that are written.
        output.writeList( fieldNumberExts, 8, exts );
        if ( hasSelf_phone_num )
        {
            output.writeString( fieldNumberSelf_phone_num, self_phone_num );
        }
        if ( hasReq_id )
        {
            output.writeInt( fieldNumberReq_id, req_id );
        }
        if ( hasWifi_ap_result )
        {
            output.writeByteString( fieldNumberWifi_ap_result, wifi_ap_result );
        }
    }
    /**
     * Reads field numbers until getNextFieldNumber returns 0 or less. If field 1 appears twice,
     * the last value wins. build() throws UninitializedMessageException when the input contained
     * no field 1.
     */
    static RespondMessage parseFields( final InputReader input )
    throws IOException
    {
        int fieldNumber = getNextFieldNumber( input );
        RespondMessage$Builder builder = newBuilder();
        while ( fieldNumber > 0 )
        {
            if ( !populateBuilderWithField( input, builder, fieldNumber ) )
            {
                // Handles a field number that populateBuilderWithField did not recognise by
                // reading that tag's content, which moves the reader on to the next tag.
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber( input );
        }
        return builder.build();
    }
    static int getNextFieldNumber( final InputReader input )
    throws IOException
    {
        return input.getNextFieldNumber();
    }
    /**
     * Returns true for the five known field numbers, 1 to 4 and 114. Any other number leaves
     * populated false without reading anything, so the caller must consume that field.
     */
    static boolean populateBuilderWithField( final InputReader input, final RespondMessage$Builder builder, final int fieldNumber )
    throws IOException
    {
        boolean populated = false;
        switch ( fieldNumber )
        {
            case fieldNumberError_code :
            {
                final int inputData_error_code = input.readInt( fieldNumber );
                builder.setError_code( inputData_error_code );
                populated = true;
                break;
            }
            case fieldNumberExts :
            {
                // The cast below relies on each element being the raw bytes of one encoded
                // StringPair.
                Vector vector = input.readMessages( fieldNumberExts );
                for ( int i = 0; i < vector.size(); i++ )
                {
                    byte[] data = (byte[])vector.elementAt( i );
                    StringPair$Builder  nestedBuilder = StringPair.newBuilder();
                    InputReader nestedInput = new InputReader( data, unknownTagHandler );
                    boolean nestedInputNotEmpty = true;
                    // StringPair.populateBuilderWithField returns false for any field number other
                    // than 1 or 2, including the end value from getNextFieldNumber. So this loop
                    // ends at the end of the entry's bytes, or at its first field that is not 1 or
                    // 2.
                    while ( nestedInputNotEmpty )
                    {
                        nestedInputNotEmpty = StringPair.populateBuilderWithField( nestedInput,nestedBuilder, getNextFieldNumber( nestedInput ) );
                    }
                    // Entries are appended, so when field 2 occurs more than once in the input,
                    // all of its entries build up in one list.
                    builder.addElementExts( nestedBuilder.build() );
                }
                populated = true;
                break;
            }
            case fieldNumberSelf_phone_num :
            {
                final String inputData_self_phone_num = input.readString( fieldNumber );
                builder.setSelf_phone_num( inputData_self_phone_num );
                populated = true;
                break;
            }
            case fieldNumberReq_id :
            {
                final int inputData_req_id = input.readInt( fieldNumber );
                builder.setReq_id( inputData_req_id );
                populated = true;
                break;
            }
            case fieldNumberWifi_ap_result :
            {
                final ByteString inputData_wifi_ap_result = input.readByteString( fieldNumber );
                builder.setWifi_ap_result( inputData_wifi_ap_result );
                populated = true;
                break;
            }
        }
        return populated;
    }
    /**
     * Static and shared by every parse of this class. A handler installed through
     * setUnknownTagHandler applies only to readers created after the call, including the nested
     * StringPair readers in populateBuilderWithField.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    public static void setUnknownTagHandler( final UnknownTagHandler unknownTagHandler )
    {
        RespondMessage.unknownTagHandler = unknownTagHandler;
    }
    public static RespondMessage parseFrom( final byte[] data )
    throws IOException
    {
        return parseFields( new InputReader( data, unknownTagHandler ) );
    }
    public static RespondMessage parseFrom( final InputStream inputStream )
    throws IOException
    {
        return parseFields( new InputReader( inputStream, unknownTagHandler ) );
    }
    /**
     * Reads a length prefix, then limits the stream to that many bytes, so that parsing stops at
     * this message's end and leaves the following bytes in inputStream for the next read.
     */
    public static RespondMessage parseDelimitedFrom( final InputStream inputStream )
    throws IOException
    {
        final int size = DelimitedSizeUtil.readDelimitedSize( inputStream );
        InputStream delimitedInputStream = new DelimitedInputStream( inputStream, size );
        return parseFields( new InputReader( delimitedInputStream, unknownTagHandler ) );
    }

}
