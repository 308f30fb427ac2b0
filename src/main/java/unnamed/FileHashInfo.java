/*
 * Holds an immutable record of a required md5 string plus optional int type and src, and converts
 * it to and from tagged fields 1 to 3. Parsing feeds each recognised tag into a
 * FileHashInfoBuilder and builds once the input ends. Serializing writes type, md5 and src in that
 * order, skipping unset optional fields. computeSize follows the same conditions, and the shared
 * static unknownTagHandler goes into every reader created here.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.UninitializedMessageException;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class FileHashInfo extends AbstractOutputWriter {
  private final static int TAG_TYPE = 1;
  private final static int TAG_MD5 = 2;
  private final static int TAG_SRC = 3;

  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final int type;
  private final boolean hasType;
  private final String md5;
  private final int src;
  private final boolean hasSrc;

  public static FileHashInfoBuilder newBuilder() {
    return new FileHashInfoBuilder();
  }

  /**
   * Throws UninitializedMessageException when setMd5 was never called, so input lacking tag 2
   * fails only after the whole message has been read; type and src may be absent.
   */
  FileHashInfo(FileHashInfoBuilder builder) {

    if (!builder.hasMd5) {
      throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " md5:" + builder.hasMd5);
    }

    this.type = builder.type;
    this.hasType = builder.hasType;

    this.md5 = builder.md5;

    this.src = builder.src;
    this.hasSrc = builder.hasSrc;

  }

  public int getType() {
    return type;
  }

  public boolean hasType() {
    return hasType;
  }

  public String getMd5() {
    return md5;
  }

  public int getSrc() {
    return src;
  }

  public boolean hasSrc() {
    return hasSrc;
  }

 public String toString(){
    String ret = this.getClass().getName() + "(";
    if(hasType){
      ret += "type = " + type + "   ";
    }
    // md5 is printed unconditionally because it is required; type and src appear only when set.
    ret += "md5 = " + md5 + "   ";
    if(hasSrc){
      ret += "src = " + src + "   ";
    }
    ret += ")";
    return ret;
  }

  public int computeSize() {
    int size = 0;

    if (hasType) {
      size += ComputeSizeUtil.computeIntSize(1, type);
    }

    // md5 is always counted because it is required, while type and src are added only when their
    // flags are true, mirroring writeFields.
    size += ComputeSizeUtil.computeStringSize(2, md5);

    if (hasSrc) {
      size += ComputeSizeUtil.computeIntSize(3, src);
    }

    size += computeUnknownFieldsSize();

    return size;
  }

  private int computeUnknownFieldsSize() {
    int size = 0;
   
    return size;
  }

  public void writeFields(OutputWriter output) throws UnsupportedEncodingException {
    if (hasType) {
      output.writeInt(1, type);
    }
    output.writeString(2, md5);
    if (hasSrc) {
      output.writeInt(3, src);
    }
  }

  /**
   * Loops while field numbers are positive. A repeated tag overwrites the earlier value, and an
   * unrecognised tag is handed back to the reader to consume before the next one is read.
   */
  static FileHashInfo readMessage(InputReader input) throws IOException {
    int tag = readFieldNumber(input);
    FileHashInfoBuilder builder = FileHashInfo.newBuilder();
    while (tag > 0) {
      if (readField(input, builder, tag)) {
        tag = readFieldNumber(input);
      } else {
        input.getPreviousTagDataTypeAndReadContent();
        tag = readFieldNumber(input);
      }
    }
    return builder.build();
  }

  static int readFieldNumber(InputReader input) throws IOException {
    return input.getNextFieldNumber();
  }

  /**
   * Returns true after storing a value for tags 1 to 3, and false for 0 or any other number so
   * that the caller skips that field.
   */
  static boolean readField(InputReader input, FileHashInfoBuilder builder, int tag) throws IOException {
    switch (tag) {
      case 0: {
        // finished
        return false;
      }
      case TAG_TYPE: {
        int value = input.readInt(tag);
        builder.setType(value);
        return true;
      }
      case TAG_MD5: {
        String value = input.readString(tag);
        builder.setMd5(value);
        return true;
      }
      case TAG_SRC: {
        int value = input.readInt(tag);
        builder.setSrc(value);
        return true;
      }
      default: {
        return false;
      }
    }
  }

  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    FileHashInfo.unknownTagHandler = unknownTagHandler;
  }

  public static FileHashInfo parseFrom(byte[] data) throws IOException {
    return readMessage(new InputReader(data, unknownTagHandler));
  }

  public static FileHashInfo parseFrom(InputStream is) throws IOException {
    return readMessage(new InputReader(is, unknownTagHandler));
  }

  /**
   * Reads a length prefix, then limits reading to that many bytes, leaving the stream at the next
   * message.
   */
  public static FileHashInfo parseDelimitedFrom(InputStream is) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(is);
    DelimitedInputStream dis = new DelimitedInputStream(is, size);
    return readMessage(new InputReader(dis, unknownTagHandler));
  }

}
