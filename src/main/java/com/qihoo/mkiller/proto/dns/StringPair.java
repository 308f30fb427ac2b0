/*
 * Holds a key and a value as raw bytes in a small immutable protobuf message where both fields are
 * optional. computeSize and writeFields include each field only when its has-flag is set, and the
 * static parse methods rebuild a StringPair from bytes or a stream through parseFields.
 * RespondMessage also calls populateBuilderWithField directly to decode each entry of its exts
 * list, so that method's return value controls loops in both classes.
 */
package com.qihoo.mkiller.proto.dns;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final  class StringPair extends AbstractOutputWriter
{
    public static StringPair$Builder newBuilder()
    {
        return new StringPair$Builder();
    }
    /**
     * A field that was not set stays null with a false flag, and toString, computeSize and
     * writeFields then leave it out.
     */
    StringPair(final StringPair$Builder builder)
    {
           key = builder.key;
            hasKey = builder.hasKey;
            val = builder.val;
            hasVal = builder.hasVal;
    }
    //=============================================================
    private static final int fieldNumberKey = 1;
    private final boolean hasKey;
    private final ByteString key;
    public ByteString getKey()
    {
        return key;
    }
    public boolean hasKey()
    {
        return hasKey;
    }
    private static final int fieldNumberVal = 2;
    private final boolean hasVal;
    private final ByteString val;
    public ByteString getVal()
    {
        return val;
    }
    public boolean hasVal()
    {
        return hasVal;
    }
    //=============================================================
    public String toString()
    {
        String out = getClass().getName() + "(";
        if ( hasKey )
        {
            out += "key" + " = " + key + "   ";
        }
        if ( hasVal )
        {
            out += "val" + " = " + val + "   ";
        }
        out += ")";

        return out;
    }
    /**
     * Under protobuf length-delimited encoding, a 3-byte key costs 1 tag byte + 1 length byte + 3
     * data bytes = 5 bytes, and setting both fields that size gives 10.
     */
    public int computeSize()
    {
        int size = 0;
        if ( hasKey )
        {
            size += ComputeSizeUtil.computeByteStringSize( fieldNumberKey, key );
        }
        if ( hasVal )
        {
            size += ComputeSizeUtil.computeByteStringSize( fieldNumberVal, val );
        }
        size += computeNestedMessageSize();

        return size;
    }
    /**
     * Always returns 0, because StringPair has no message-typed or list fields to count.
     */
    private int computeNestedMessageSize()
    {
        int size = 0;

        return size;
    }
    public void writeFields( final OutputWriter output )
    {
        if ( hasKey )
        {
            output.writeByteString( fieldNumberKey, key );
        }
        if ( hasVal )
        {
            output.writeByteString( fieldNumberVal, val );
        }
    }
    /**
     * Same loop as RespondMessage.parseFields: it runs until getNextFieldNumber returns 0 or less
     * and skips unknown fields. Since no field is required, build() never rejects the result, and
     * an empty input gives a StringPair with neither field set.
     */
    static StringPair parseFields( final InputReader input )
    throws IOException
    {
        int fieldNumber = getNextFieldNumber( input );
        StringPair$Builder builder = newBuilder();
        while ( fieldNumber > 0 )
        {
            if ( !populateBuilderWithField( input, builder, fieldNumber ) )
            {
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
     * populated starts true and only the default branch clears it. So field numbers 1 and 2 return
     * true, and every other number, including the end value 0, returns false without consuming any
     * input.
     */
    static boolean populateBuilderWithField( final InputReader input, final StringPair$Builder builder, final int fieldNumber )
    throws IOException
    {
        boolean populated = true;
        switch ( fieldNumber )
        {
            case fieldNumberKey :
            {
                final ByteString inputData_key = input.readByteString( fieldNumber );
                builder.setKey( inputData_key );
                break;
            }
            case fieldNumberVal :
            {
                final ByteString inputData_val = input.readByteString( fieldNumber );
                builder.setVal( inputData_val );
                break;
            }
            default:
                populated = false;
        }
        return populated;
    }
    /**
     * This handler is separate from RespondMessage's, and only the parse methods of this class use
     * it. Entries decoded inside a RespondMessage use that class's handler instead.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    public static void setUnknownTagHandler( final UnknownTagHandler unknownTagHandler )
    {
        StringPair.unknownTagHandler = unknownTagHandler;
    }
    public static StringPair parseFrom( final byte[] data )
    throws IOException
    {
        return parseFields( new InputReader( data, unknownTagHandler ) );
    }
    public static StringPair parseFrom( final InputStream inputStream )
    throws IOException
    {
        return parseFields( new InputReader( inputStream, unknownTagHandler ) );
    }
    /**
     * The length prefix bounds the stream, so parsing stops after this pair's bytes, even when
     * more data follows in inputStream.
     */
    public static StringPair parseDelimitedFrom( final InputStream inputStream )
    throws IOException
    {
        final int size = DelimitedSizeUtil.readDelimitedSize( inputStream );
        InputStream delimitedInputStream = new DelimitedInputStream( inputStream, size );
        return parseFields( new InputReader( delimitedInputStream, unknownTagHandler ) );
    }

}
