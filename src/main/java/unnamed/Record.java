/*
 * Holds one named, typed record with a ByteBuffer payload and converts it to and from data
 * streams. write emits the name, then the type as a short, then the payload, and read consumes the
 * same three fields in that order, so the two methods must always change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Record {
    protected int type;
    protected String name;
    protected ByteBuffer payload;

    public Record() {
        this.type = VariantBundleIo.TYPE_NONE;
    }

    public Record(String name, int type, ByteBuffer payload) {
        this.name = name;
        this.payload = payload;
        this.type = type;
    }

    public Record(Record record) {
        copyFrom(record);
    }

    boolean matches(String name, int type) {
        // Both match methods call equals on this record's name, so a record built with the no-arg
        // constructor and not yet filled by read or copyFrom must not be matched.
        return this.name.equals(name) && type == this.type;
    }

    boolean matchesName(String name) {
        return this.name.equals(name);
    }

    public static DataOutputStream write(DataOutputStream dos, Record record) throws IOException
    {
        VariantBundleIo.writeString(dos, record.name);
        // The cast keeps only the low 16 bits of type, so a type outside the short range is
        // written in altered form.
        BufferIo.writeShort(dos, (short) record.type);
        VariantBundleIo.writeBuffer(dos, record.payload);
        return dos;
    }

    public static Record read(DataInputStream dis) throws IOException
    {
        Record rec = new Record();

        rec.name = VariantBundleIo.readString(dis);
        rec.type = BufferIo.readShort(dis);
        rec.payload = VariantBundleIo.readBuffer(dis);

        return rec;
    }

    protected void copyFrom(Record record) {
        this.name = record.name;
        this.type = record.type;
        // Copies references only, so the payload buffer is shared with the source record and not
        // duplicated.
        this.payload = record.payload;
    }
}
