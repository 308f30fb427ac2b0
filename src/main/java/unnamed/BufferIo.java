/*
 * Fixes the byte order of the bundle format. Every buffer from allocate is little-endian, and the
 * short and int helpers go through such buffers, so writeShort((short) 1) puts the bytes 01 00 on
 * the stream. The read helpers fill a fresh buffer's array from the stream and decode it the same
 * way, starting at position zero.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferIo {
    
    public static ByteBuffer allocate(int len) {
        ByteBuffer buf = ByteBuffer.allocate(len);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        return buf;
    }
    
    public static void writeShort(DataOutputStream stream, short val)
    throws IOException {
        ByteBuffer buf = BufferIo.allocate(2);
        buf.putShort(val);
        stream.write(buf.array());
    }
    
    public static short readShort(DataInputStream stream) throws IOException {
        ByteBuffer buf = BufferIo.allocate(2);
        stream.readFully(buf.array());
        return buf.getShort();
    }
    
    public static void writeInt(DataOutputStream stream, int n)
    throws IOException {
        ByteBuffer buf = BufferIo.allocate(4);
        buf.putInt(n);
        stream.write(buf.array());
    }
    
    public static int readInt(DataInputStream stream) throws IOException {
        ByteBuffer buf = BufferIo.allocate(4);
        stream.readFully(buf.array());
        return buf.getInt();
    }
}
