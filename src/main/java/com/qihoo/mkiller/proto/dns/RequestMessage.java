/*
 * Holds a request message with final fields, built through RequestMessage$Builder, encoded by
 * computeSize and writeFields, and read back by the static parse methods using the javame protobuf
 * library. req_id, mid and uv are required and always written. imei, imsi, sim_id, product, combo,
 * debug, client_version and wifi_ap_query are written only when their has-flag is set. The exts
 * list of StringPair messages is always handed to the list writer. Parsing reads tagged fields in
 * a loop into a fresh builder, skips unknown field numbers and ends with build, so input lacking a
 * required field throws. A single static unknownTagHandler is used by every parse call.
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

public final class RequestMessage extends AbstractOutputWriter {

    /**
     * req_id, mid, uv and exts carry no has-flag. The first three are required by the constructor,
     * and exts is always written as a list.
     */
    private final int req_id;
    private final String mid;
    private final String imei;
    private final boolean hasImei;
    private final String imsi;
    private final boolean hasImsi;
    private final int sim_id;
    private final boolean hasSim_id;
    private final String product;
    private final boolean hasProduct;
    private final String combo;
    private final boolean hasCombo;
    private final int uv;
    private final boolean debug;
    private final boolean hasDebug;
    private final Vector exts;
    private final String client_version;
    private final boolean hasClient_version;
    private final ByteString wifi_ap_query;
    private final boolean hasWifi_ap_query;

    /**
     * This is the only way to start a message from outside the package, because both the builder
     * constructor and this class's constructor are package-private.
     */
    public static RequestMessage$Builder newBuilder() {
        return new RequestMessage$Builder();
    }
    
    RequestMessage(RequestMessage$Builder builder) {
        // If any of the three is missing, the message lists every flag. For example, with only
        // req_id set, the text ends "req_id:true mid:false uv:false".
        if (!builder.hasReq_id || !builder.hasMid || !builder.hasUv)
        {
            throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " req_id:" +
                    builder.hasReq_id + " mid:" +
                    builder.hasMid + " uv:" +
                    builder.hasUv);
        }
        this.req_id = builder.req_id;
        this.mid = builder.mid;
        this.imei = builder.imei;
        this.hasImei = builder.hasImei;
        this.imsi = builder.imsi;
        this.hasImsi = builder.hasImsi;
        this.sim_id = builder.sim_id;
        this.hasSim_id = builder.hasSim_id;
        this.product = builder.product;
        this.hasProduct = builder.hasProduct;
        this.combo = builder.combo;
        this.hasCombo = builder.hasCombo;
        this.uv = builder.uv;
        this.debug = builder.debug;
        this.hasDebug = builder.hasDebug;
        // Shares the builder's Vector rather than copying it, so the builder and every message
        // built from it see one list.
        this.exts = builder.exts;
        this.client_version = builder.client_version;
        this.hasClient_version = builder.hasClient_version;
        this.wifi_ap_query = builder.wifi_ap_query;
        this.hasWifi_ap_query = builder.hasWifi_ap_query;
    }
    
    public int getReq_id()
    {
        return req_id;
    }
    
    public String getMid()
    {
        return mid;
    }
    
    /**
     * Optional getters return null, 0 or false when the field was never set; the matching has
     * method tells an unset field from an explicit value.
     */
    public String getImei()
    {
        return imei;
    }
    
    public boolean hasImei() {
        return hasImei;
    }
    
    public String getImsi()
    {
        return imsi;
    }
    
    public boolean hasImsi() {
        return hasImsi;
    }
    
    public int getSim_id()
    {
        return sim_id;
    }
    
    public boolean hasSim_id() {
        return hasSim_id;
    }
    
    public String getProduct()
    {
        return product;
    }
    
    public boolean hasProduct() {
        return hasProduct;
    }
    
    public String getCombo()
    {
        return combo;
    }
    
    public boolean hasCombo() {
        return hasCombo;
    }
    
    public int getUv()
    {
        return uv;
    }
    
    public boolean getDebug()
    {
        return debug;
    }
    
    public boolean hasDebug() {
        return hasDebug;
    }
    
    public Vector getExts()
    {
        // Returns the internal Vector itself, so adding to it changes what computeSize and
        // writeFields produce.
        return exts;
    }
    
    public String getClient_version()
    {
        return client_version;
    }
    
    public boolean hasClient_version() {
        return hasClient_version;
    }
    
    public ByteString getWifi_ap_query()
    {
        return wifi_ap_query;
    }
    
    public boolean hasWifi_ap_query() {
        return hasWifi_ap_query;
    }
    
    /**
     * Optional fields appear only when flagged, while req_id, mid, uv and exts always appear. For
     * example, req_id 7, mid "a", uv 1 and no exts give "...RequestMessage(req_id = 7   mid = a
     * uv = 1   exts = []   )".
     */
    public String toString() {
        String str = getClass().getName() + "(";
        str += "req_id = " + req_id + "   ";
        str += "mid = " + mid + "   ";
        
        if (hasImei) {
            str += "imei = " + imei + "   ";
        }
        
        if (hasImsi) {
            str += "imsi = " + imsi + "   ";
        }
        
        if (hasSim_id) {
            str += "sim_id = " + sim_id + "   ";
        }
        
        if (hasProduct) {
            str += "product = " + product + "   ";
        }
        
        if (hasCombo) {
            str += "combo = " + combo + "   ";
        }
        
        str += "uv = " + uv + "   ";
        
        if (hasDebug) {
            str += "debug = " + debug + "   ";
        }
        
        str += "exts = " + exts + "   ";
        
        if (hasClient_version) {
            str += "client_version = " + client_version + "   ";
        }
        
        if (hasWifi_ap_query) {
            str += "wifi_ap_query = " + wifi_ap_query + "   ";
        }

        str += ")";
        return str;
    }

    // Fields
    private static final int fieldNumberReq_id                                    = 1;
    /**
     * These numbers must match the peer's schema. Numbers 8 and 12 to 15 are not mapped here, so
     * fields with those tags take the unknown-field path in populateBuilderWithField.
     */
    private static final int fieldNumberMid                                       = 2;
    private static final int fieldNumberImei                                      = 3;
    private static final int fieldNumberImsi                                      = 4;
    private static final int fieldNumberSim_id                                    = 5;
    private static final int fieldNumberProduct                                   = 6;
    private static final int fieldNumberCombo                                     = 7;
    private static final int fieldNumberUv                                        = 9;
    private static final int fieldNumberDebug                                     = 10;
    private static final int fieldNumberExts                                      = 11;
    /**
     * Above 15, so its tag key (16 << 3 | 2 = 130) exceeds 127 and takes two varint bytes instead
     * of one.
     */
    private static final int fieldNumberClient_version                            = 16;
    /**
     * The tag key for this length-delimited field is 114 << 3 | 2 = 914, which also needs two
     * varint bytes.
     */
    private static final int fieldNumberWifi_ap_query                             = 114;
    
    /**
     * Because this is static, setUnknownTagHandler replaces it for every later parse, including
     * the StringPair sub-readers created while reading exts.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    // Serializer methods
    public int computeSize() {
        // Sums the sizes of exactly the fields, under exactly the flags, that writeFields emits.
        // The two methods must change together, or the computed size will not match the bytes
        // written.
        int size = 0;
        size += ComputeSizeUtil.computeIntSize(fieldNumberReq_id, req_id);
        size += ComputeSizeUtil.computeStringSize(fieldNumberMid, mid);
        
        if (hasImei) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberImei, imei);
        }
        
        if (hasImsi) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberImsi, imsi);
        }
        
        if (hasSim_id) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSim_id, sim_id);
        }
        
        if (hasProduct) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberProduct, product);
        }
        
        if (hasCombo) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberCombo, combo);
        }
        
        size += ComputeSizeUtil.computeIntSize(fieldNumberUv, uv);
        
        if (hasDebug) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberDebug, debug);
        }
        
        size += computeNestedMessageSize();
        
        if (hasClient_version) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberClient_version, client_version);
        }
        
        if (hasWifi_ap_query) {
            size += ComputeSizeUtil.computeByteStringSize(fieldNumberWifi_ap_query, wifi_ap_query);
        }
        
        return size;
    }
    
    
    private int computeNestedMessageSize()
    {
        // The element-type code passed to computeListSize must equal the one given to writeList in
        // writeFields, or size and output will differ.
        int size = 0;
        
        // 8: list element type of nested messages
        size += ComputeSizeUtil.computeListSize(fieldNumberExts,
                8, exts);
        
        return size;
    }
    
    public void writeFields(OutputWriter output) throws UnsupportedEncodingException {
        // Writes in ascending field-number order (1 to 7, 9, 10, 11, 16, 114), with the same
        // conditions that computeSize checks.
        output.writeInt(fieldNumberReq_id, req_id);
        output.writeString(fieldNumberMid, mid);
        
        if (hasImei) {
            output.writeString(fieldNumberImei, imei);
        }
        
        if (hasImsi) {
            output.writeString(fieldNumberImsi, imsi);
        }
        
        if (hasSim_id) {
            output.writeInt(fieldNumberSim_id, sim_id);
        }
        
        if (hasProduct) {
            output.writeString(fieldNumberProduct, product);
        }
        
        if (hasCombo) {
            output.writeString(fieldNumberCombo, combo);
        }
        
        output.writeInt(fieldNumberUv, uv);
        
        if (hasDebug) {
            output.writeBoolean(fieldNumberDebug, debug);
        }
        
        // Written with no flag check, so even an empty Vector goes through writeList.
        output.writeList(fieldNumberExts, 8, exts);
        
        if (hasClient_version) {
            output.writeString(fieldNumberClient_version, client_version);
        }
        
        if (hasWifi_ap_query) {
            output.writeByteString(fieldNumberWifi_ap_query, wifi_ap_query);
        }
    }
    
    // Deserializer
    static RequestMessage parseFields(InputReader input) throws IOException
    {
        // Fields may arrive in any order and may repeat. Each setter overwrites its field, so the
        // last occurrence of a scalar wins, while repeated exts entries accumulate.
        RequestMessage$Builder messageBuilder = RequestMessage.newBuilder();
        boolean gotNext = true;
        // A value of 0 or less from the reader ends the loop, after which build enforces the
        // required fields.
        int fieldNumber = getNextFieldNumber(input);
        
        while (fieldNumber > 0) { // Read fields until getNextFieldNumber returns a value <= 0
            gotNext = populateBuilderWithField(input, messageBuilder, fieldNumber);
            
            if (!gotNext) {
                // Without consuming this content, the next read would treat the unknown field's
                // data as a tag.
                input.getPreviousTagDataTypeAndReadContent(); // Unknown field, skip it
            }
            
            fieldNumber = getNextFieldNumber(input);
        }
        
        return messageBuilder.build();
    }
    
    /**
     * A thin wrapper, also used by the StringPair sub-reader loop for each field number.
     */
    static int getNextFieldNumber(InputReader input) throws IOException
    {
        int fieldNumber = input.getNextFieldNumber();
        
        return fieldNumber;
    }
    
    static boolean populateBuilderWithField(InputReader input, RequestMessage$Builder messageBuilder, int fieldNumber) throws IOException
    {
        boolean gotNext = true;
        
        switch (fieldNumber) {
            case fieldNumberReq_id:
            {
                messageBuilder.setReq_id(input.readInt(fieldNumber));
                break;
            }
            
            case fieldNumberMid:
            {
                messageBuilder.setMid(input.readString(fieldNumber));
                break;
            }
            
            case fieldNumberImei:
            {
                messageBuilder.setImei(input.readString(fieldNumber));
                break;
            }
            
            case fieldNumberImsi:
            {
                messageBuilder.setImsi(input.readString(fieldNumber));
                break;
            }
            
            case fieldNumberSim_id:
            {
                messageBuilder.setSim_id(input.readInt(fieldNumber));
                break;
            }
            
            case fieldNumberProduct:
            {
                messageBuilder.setProduct(input.readString(fieldNumber));
                break;
            }
            
            case fieldNumberCombo:
            {
                messageBuilder.setCombo(input.readString(fieldNumber));
                break;
            }
            
            case fieldNumberUv:
            {
                messageBuilder.setUv(input.readInt(fieldNumber));
                break;
            }
            
            case fieldNumberDebug:
            {
                messageBuilder.setDebug(input.readBoolean(fieldNumber));
                break;
            }
            
            case fieldNumberExts:
            {
                // readMessages yields each exts entry as raw bytes. Each entry is parsed with its
                // own InputReader into a StringPair and appended, so n entries in the input add n
                // elements.
                Vector data = input.readMessages(fieldNumber);
                
                for (int i = 0; i < data.size(); i++) {
                    byte[] bytes = (byte[]) data.elementAt(i);
                    StringPair$Builder messageSubBuilder = StringPair.newBuilder();
                    InputReader subInput = new InputReader(bytes, unknownTagHandler);
                    boolean subGotNext = true;
                    
                    // Unlike the outer loop, this one passes the field number on without checking
                    // for a value of 0 or less, so it stops only when
                    // StringPair.populateBuilderWithField returns false.
                    while (subGotNext) { // Read fields until populateBuilderWithField returns false or less than 0
                        subGotNext = StringPair.populateBuilderWithField(subInput, messageSubBuilder, getNextFieldNumber(subInput));
                    }
                    
                    messageBuilder.addElementExts(messageSubBuilder.build());
                }
                
                break;
            }
            
            case fieldNumberClient_version:
            {
                messageBuilder.setClient_version(input.readString(fieldNumber));
                break;
            }
            
            case fieldNumberWifi_ap_query:
            {
                messageBuilder.setWifi_ap_query(input.readByteString(fieldNumber));
                break;
            }
            
            default:
            {
                // Returning false makes parseFields skip this field's content instead of failing.
                gotNext = false;
            }
        }
        
        return gotNext;
    }
    
    /**
     * Changes the handler for every later parse in the process, since the field is static and not
     * tied to one call.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        RequestMessage.unknownTagHandler = handler;
    }
    
    public static RequestMessage parseFrom(final byte[] data) throws IOException {
        // Both parseFrom overloads read until the reader reports no further field, so the whole
        // input is treated as one message.
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }
    
    public static RequestMessage parseFrom(final InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }
    
    /**
     * Support for streaming multiple messages
     */
    public static RequestMessage parseDelimitedFrom(final InputStream inputStream) throws IOException {
        // Reads a size prefix first and bounds the reader to that many bytes, so each call takes
        // exactly one message from a stream that holds several in a row.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }
}
