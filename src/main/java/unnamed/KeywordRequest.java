/*
 * Holds an immutable message with a required int id, an optional keyword byte string, a list of
 * md5 strings and a list of nested KeywordExt messages, and converts it to and from tagged
 * protobuf fields 1 to 4. Instances come only from KeywordRequestBuilder.build, and the
 * constructor checks that id was set. Parsing reads tags one by one into a builder and builds once
 * the input ends. Serializing writes the same fields in tag order, and computeSize must count
 * exactly what writeFields emits.
 */
package unnamed;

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

public final class KeywordRequest extends AbstractOutputWriter {
  private final static int TAG_ID = 1;
  private final static int TAG_KEYWORD = 2;
  private final static int TAG_MD5S = 3;
  private final static int TAG_KWS_EXTS = 4;

  /**
   * Shared by every parse started afterwards: each parse passes the current value into its new
   * InputReader, including the readers made for nested KeywordExt bytes.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final int id;
  private final ByteString keyword;
  private final boolean hasKeyword;
  /**
   * md5s and kwsExts hold the builder's own Vector objects, not copies, so elements added to the
   * builder after build also show up here.
   */
  private final Vector md5s;
  private final Vector kwsExts;

  public static KeywordRequestBuilder newBuilder() {
    return new KeywordRequestBuilder();
  }

  /**
   * Throws UninitializedMessageException when setId was never called, so parsing bytes that lack
   * tag 1 fails here; a missing keyword is only recorded through hasKeyword.
   */
  KeywordRequest(KeywordRequestBuilder builder) {

    if (!builder.hasId) {
      throw new UninitializedMessageException("Not all required fields were included (false = not included in message), " + " id:" + builder.hasId);
    }

    this.id = builder.id;

    this.keyword = builder.keyword;
    this.hasKeyword = builder.hasKeyword;

    this.md5s = builder.md5s;

    this.kwsExts = builder.kwsExts;

  }

  public int getId() {
    return id;
  }

  public ByteString getKeyword() {
    return keyword;
  }

  public boolean hasKeyword() {
    return hasKeyword;
  }

  public Vector getMd5s() {
    return md5s;
  }

  public Vector getKwsExts() {
    return kwsExts;
  }

  public String toString(){
    String ret = this.getClass().getName() + "(";
    ret += "id = " + id + "   ";
    if(hasKeyword){
      ret += "keyword = " + keyword + "   ";
    }
    ret += "md5s = " + md5s + "   ";
    ret += "kws_exts = " + kwsExts + "   ";
    ret += ")";
    return ret;
  }

  public int computeSize() {
    int size = 0;

    // id is always counted because it is required, and keyword only when set; for example, id 5
    // under tag 1 takes one key byte and one value byte, 2 in all.
    size += ComputeSizeUtil.computeIntSize(1, id);

    if (hasKeyword) {
      size += ComputeSizeUtil.computeByteStringSize(2, keyword);
    }

    // The list fields have no presence flag, so they are always passed to the size and write
    // calls, whatever their length.
    size += ComputeSizeUtil.computeListSize(3, 1, md5s);

    size += computeKwsExtsSize();

    return size;
  }

  private int computeKwsExtsSize() {
    int size = 0;
    size += ComputeSizeUtil.computeListSize(4, 8, kwsExts);
    return size;
  }

  /**
   * Must stay in step with computeSize: each field written here has to be counted there under the
   * same condition.
   */
  public void writeFields(OutputWriter output) throws UnsupportedEncodingException {
    output.writeInt(1, id);
    if (hasKeyword) {
      output.writeByteString(2, keyword);
    }
    output.writeList(3, 1, md5s);
    output.writeList(4, 8, kwsExts);
  }

  /**
   * Loops while the field number is positive. A repeated id or keyword tag overwrites the earlier
   * value, repeated tags 3 and 4 append, and build at the end enforces the required id.
   */
  static KeywordRequest readMessage(InputReader input) throws IOException {
    int tag = readFieldNumber(input);
    KeywordRequestBuilder builder = KeywordRequest.newBuilder();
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

  static boolean readField(InputReader input, KeywordRequestBuilder builder, int tag) throws IOException {
    switch (tag) {
      case 0: {
        // finished
        return false;
      }
      case TAG_ID: {
        int value = input.readInt(tag);
        builder.setId(value);
        return true;
      }
      case TAG_KEYWORD: {
        ByteString value = input.readByteString(tag);
        builder.setKeyword(value);
        return true;
      }
      case TAG_MD5S: {
        String value = input.readString(tag);
        builder.addMd5(value);
        return true;
      }
      case TAG_KWS_EXTS: {
        // One tag-4 read may yield several raw byte arrays; each is parsed with its own
        // InputReader into a separate KeywordExt, appended in order.
        Vector messageList = input.readMessages(tag);
        byte[] messageByte;
        for (int i = 0; i < messageList.size(); i++) {
          messageByte = (byte[])messageList.elementAt(i);
          
          final KeywordExtBuilder kwsExtBuilder = KeywordExt.newBuilder();

          final InputReader messageInputReader = new InputReader(messageByte, unknownTagHandler);
            boolean hasData = true;
            // Reads nested fields until KeywordExt.readField returns false; the ext is then built
            // from whatever was read.
            while (hasData) {
              final int messageTag = readFieldNumber(messageInputReader);

 
              hasData = KeywordExt.readField(messageInputReader, kwsExtBuilder, messageTag);

            }
          KeywordExt message = kwsExtBuilder.build();
          builder.addKwsExt(message);
        }
        return true;
      }
      default: {
        return false;
      }
    }
  }

  /**
   * Replaces the handler for all later parses of this class; messages already parsed are
   * unaffected.
   */
  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    KeywordRequest.unknownTagHandler = unknownTagHandler;
  }

  public static KeywordRequest parseFrom(byte[] data) throws IOException {
    return readMessage(new InputReader(data, unknownTagHandler));
  }

  public static KeywordRequest parseFrom(InputStream is) throws IOException {
    return readMessage(new InputReader(is, unknownTagHandler));
  }

  /**
   * Reads a length prefix first, then limits reading to that many bytes, so the stream is left at
   * whatever follows this message.
   */
  public static KeywordRequest parseDelimitedFrom(InputStream is) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(is);
    DelimitedInputStream dis = new DelimitedInputStream(is, size);
    return readMessage(new InputReader(dis, unknownTagHandler));
  }

}
