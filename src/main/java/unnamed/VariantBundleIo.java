/*
 * Reads and writes pieces of the bundle wire format on Data streams. Strings and byte buffers go
 * out as a little-endian 16-bit length followed by the raw bytes. Entry lists go out as a 16-bit
 * count followed by one Record per entry. Lengths and counts are cast to short when written, and
 * lengths are read back as unsigned, so a string or buffer may take up to 65535 bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class VariantBundleIo {
    
    private static final String BUNDLE_TAG="VariantBundle";

    /**
     * Trailing marker that VariantBundle writes after the entries and checks on deserialize.
     */
    public static int MAGIC=1046450813;
    
    /**
     * Type tags stored in each Record and matched on lookup.
     */
    public static int TYPE_NONE=0;
    public static int TYPE_CHAR=1;
    public static int TYPE_SHORT=2;
    public static int TYPE_INT=3;
    public static int TYPE_LONG=4;
    public static int TYPE_FLOAT=5;
    public static int TYPE_SHORT_ALT=6;
    public static int TYPE_INT_ALT=7;
    public static int TYPE_DOUBLE=8;
    public static int TYPE_BYTE=9;
    public static int TYPE_BYTE_ALT=10;
    public static int TYPE_BOOLEAN=11;
    public static int TYPE_ARRAY=12;
    public static int TYPE_BUFFER=100;
    public static int TYPE_STRING=101;
    public static int TYPE_BUNDLE=102;
    
     public static DataOutputStream writeString(
        DataOutputStream out,
        String str) throws IOException {
        byte bytes[]= str.getBytes("UTF-8");
        if (bytes.length > 0xFFFF) throw new IOException("string longer than 65535 bytes");
        BufferIo.writeShort(out, (short) bytes.length);
        out.write(bytes);
        return out;
    }
    
    public static DataOutputStream writeBuffer(
        DataOutputStream out,
        ByteBuffer buf) throws IOException  {
        if (buf.capacity() > 0xFFFF) throw new IOException("buffer longer than 65535 bytes");
        BufferIo.writeShort(out, (short) buf.capacity());
        out.write(buf.array());
        return out;
    }
    
    /**
     * A length of zero yields null rather than an empty string, and no further bytes are consumed.
     */
    public static String readString(DataInputStream in) throws IOException {
        String ret=null;
        int len = BufferIo.readShort(in) & 0xFFFF;
        if (0 < len) {
            byte[] buf = new byte[len];
            in.readFully(buf);
            ret=new String(buf,"UTF-8");
        }
        return ret;
    }
    
    /**
     * The returned buffer has Java's default big-endian order, and its position is left at the end
     * after put, so it must be rewound or flipped before reading.
     */
    public static ByteBuffer readBuffer(DataInputStream in)throws IOException {
        ByteBuffer ret = null;
        int len = BufferIo.readShort(in) & 0xFFFF;
        if (0 < len) {
            byte[] buf=new byte[len];
            in.readFully(buf);
            ret = ByteBuffer.allocate(len);
            ret.put(buf);
        }
       return ret;
    }
    
    public static DataOutputStream writeEntries(
        DataOutputStream stream, List entries) throws IOException {
        BufferIo.writeShort(stream, (short) entries.size());
        
        for (Record r : (List<Record>) entries) {
            Record.write(stream, r);
        }
        
        return stream;
    }
    
    /**
     * Reads the count first, then that many records; a negative count gives an empty list.
     */
    public static List readEntries(DataInputStream in) throws IOException {
        List ret = new ArrayList();
        short size = BufferIo.readShort(in);
        for (int i = 0; i < size; i++) {
            ret.add(Record.read(in));
        }
        
        return ret;
    }
   
}
