/*
 * Stand-in for net.jarlehansen.protobuf.javame (protobuf for Java ME), the small protobuf runtime
 * that the generated message classes in this tree (proto/dns, _360Security, cloudsafe/model and
 * the URL-query messages in unnamed/) are written against. No registry serves that library, so
 * this package holds a small replacement with only the members those classes call. It reads and
 * writes the real protobuf wire format: varint and length-delimited fields behind
 * (field number << 3 | wire type) tags.
 */
package net.jarlehansen.protobuf.javame;

import java.io.IOException;

import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Base of every message: it knows the encoded size of its fields and writes them.
 */
public abstract class AbstractOutputWriter {

    /** Number of bytes writeFields writes. */
    public abstract int computeSize();

    public abstract void writeFields(OutputWriter output) throws IOException;

    /** The message's fields in wire format, with no length prefix. */
    public byte[] toByteArray() throws IOException {
        OutputWriter output = new OutputWriter(computeSize());
        writeFields(output);
        return output.toByteArray();
    }
}
