/*
 * Collects named, typed values as Records in insertion order and turns them into bytes. serialize
 * writes the version, the entries through VariantBundleIo and the MAGIC marker, and toBase64Pair
 * wraps those bytes in URL-safe, unwrapped Base64 under the key "gref". Each put method encodes
 * its value into a little-endian ByteBuffer from BufferIo.allocate and appends it. Lookups scan
 * the list and return the first record whose matches check passes for the name and type tag.
 * Adding never replaces, so a later entry with the same name and type is stored but hidden behind
 * the first.
 */
package unnamed;

import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VariantBundle {

    /**
     * Record objects in the order they were added; deserialize replaces this list.
     */
    protected List entries =new ArrayList();
    /**
     * Format version written first by serialize and required to match on deserialize.
     */
    protected short version=1;
    
    /**
     * Returns null if serialization or encoding throws, so callers must check the result.
     */
    public Pair toBase64Pair(){
        Pair ret=null;
        try {
            byte[] data=serialize();
            byte[] compressed=Base64.encode(data,Base64.URL_SAFE|Base64.NO_WRAP);
            String base64=new String(compressed,"UTF-8");
            ret = new Pair<String, String>("gref",base64);
        } catch (Exception e) {
            // null is returned on failure
        }
        return ret;
    }

    
    public boolean getBoolean(String name) {
        return lookupBuffer(name, VariantBundleIo.TYPE_BOOLEAN).get(0) != 0;
    }
    
    public char getChar2(String name) {
        ByteBuffer buf = lookupBuffer(name, VariantBundleIo.TYPE_CHAR);
        return buf.getChar(0);
    }
    
    public short getShort2(String name) {
        ByteBuffer buf = lookupBuffer(name, VariantBundleIo.TYPE_SHORT);
        return buf.getShort(0);
    }
    
    public int getInt2(String name) {
        ByteBuffer buf = lookupBuffer(name, VariantBundleIo.TYPE_INT);
        return buf.getInt(0);
    }
    
    /**
     * Decodes the whole backing array of the stored buffer as UTF-8, regardless of its position.
     */
    public String getString(String name) {
        ByteBuffer buf = findBuffer(name, VariantBundleIo.TYPE_STRING);
        String ret=null;
        try {
            ret=new String(buf.array(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            ret=null;
        }
        return ret;
    }
    
    public ByteBuffer getBuffer(String name) {
        return findBuffer(name, VariantBundleIo.TYPE_BUFFER);
    }
    
    /**
     * True is stored as the single byte 1 and false as 0.
     */
    public boolean putBoolean(String name, boolean value) {
        byte byteval = (byte) (value ? 1 : 0);
        ByteBuffer buf = BufferIo.allocate(1);
        buf.put(byteval);
        return storeEntry(name, VariantBundleIo.TYPE_BOOLEAN, buf);
    }
    
    public boolean putChar(String name, char value) {
        ByteBuffer buf = BufferIo.allocate(2);
        buf.putChar(value);
        return storeEntry(name, VariantBundleIo.TYPE_CHAR, buf);
    }
    
    public boolean putCharAlt(String name, char value) {
        ByteBuffer buf = BufferIo.allocate(2);
        buf.putChar(value);
        return storeEntry(name, VariantBundleIo.TYPE_SHORT_ALT, buf);
    }
    
    public boolean putShort(String name, short value) {
        ByteBuffer buf = BufferIo.allocate(2);
        buf.putShort(value);
        return storeEntry(name, VariantBundleIo.TYPE_SHORT, buf);
    }
    
    public boolean putShortAlt(String name, short value) {
        ByteBuffer buf = BufferIo.allocate(2);
        buf.putShort(value);
        return storeEntry(name, VariantBundleIo.TYPE_SHORT_ALT, buf);
    }
    
    public boolean putInt(String name, int value) {
        ByteBuffer buf = BufferIo.allocate(4);
        buf.putInt(value);
        return storeEntry(name, VariantBundleIo.TYPE_INT, buf);
    }
    
    public boolean putIntAlt(String name, int value) {
        ByteBuffer buf = BufferIo.allocate(4);
        buf.putInt(value);
        return storeEntry(name, VariantBundleIo.TYPE_INT_ALT, buf);
    }
    
    /**
     * Goes straight to addEntry rather than the storeEntry hook. The UTF-8 bytes are stored
     * without their own length; writeBuffer later writes the buffer's capacity as the length.
     */
    public boolean putString(String name, String str) {
        try{
            byte []bytes=str.getBytes("UTF-8");
            ByteBuffer buf = ByteBuffer.allocate(bytes.length);
            buf.put(bytes);
            return addEntry(name, VariantBundleIo.TYPE_STRING, buf);
        }catch(Throwable t){
            // sneakyThrow always throws; the throw keyword only satisfies the compiler's return
            // check.
            throw sneakyThrow(t);
        }
    }
    
    public boolean putBuffer(String name, ByteBuffer buf) {
        return storeEntry(name, VariantBundleIo.TYPE_BUFFER, buf);
    }
    
    /**
     * Layout: version as a little-endian short, the entry count and records, then MAGIC as a
     * little-endian int. flush pushes everything through before toByteArray copies the bytes.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        DataOutputStream out = new DataOutputStream(baos);
        
        BufferIo.writeShort(out, version);
        VariantBundleIo.writeEntries(out, entries);
        BufferIo.writeInt(out, VariantBundleIo.MAGIC);
        
        out.flush();
        return baos.toByteArray();
    }
    
    /**
     * Accepts the stream only if its leading short equals version, then replaces the entries. True
     * is returned only when the trailing int equals MAGIC, yet the entries stay replaced even when
     * it does not. A version mismatch leaves the bundle unchanged and returns false.
     */
    public boolean deserialize(DataInputStream in) throws IOException {
        boolean ret = false;
        
        short ver = in.readShort();
        if (version == ver) {
            entries.clear();
            entries = VariantBundleIo.readEntries(in);
            int magic = in.readInt();
            
            if (magic == VariantBundleIo.MAGIC) {
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Protected hook that here just forwards to addEntry; every put method except putString goes
     * through it.
     */
    protected boolean storeEntry(String name, int type, ByteBuffer buf) {
        return addEntry(name, type, buf);
    }
    
    /**
     * Always appends and returns true; no duplicate check is made.
     */
    protected boolean addEntry(String name, int type, ByteBuffer buf) {
        Record r = new Record(name, type, buf);
        entries.add(r);
        return true;
    }   
    
    protected ByteBuffer lookupBuffer(String name, int nType) {    
        return findBuffer(name, nType);
    }
    
    /**
     * Linear scan in insertion order; returns null when no record matches.
     */
    protected ByteBuffer findBuffer(String name, int nType) {
        Iterator it = entries.iterator();
        
        while (it.hasNext()) {
            Record r = (Record) it.next();
            
            if (r.matches(name, nType)) {
                return r.payload;
            }
        } 
        
        return null;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
