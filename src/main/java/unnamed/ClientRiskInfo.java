/*
 * Holds an immutable set of six optional values, four ints and two booleans, each paired with a
 * flag saying whether it was set, and converts it to and from tagged fields 1 through 6. No field
 * is required, so building or parsing never fails for missing data, and empty input yields a
 * message with every flag false. Parsing fills a ClientRiskInfoBuilder tag by tag and builds at
 * the end. Serializing and size computation skip every unset field, and toString shows only the
 * set ones.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ClientRiskInfo extends AbstractOutputWriter {
  private final static int TAG_HIGH = 1;
  private final static int TAG_MID = 2;
  private final static int TAG_LOW = 3;
  private final static int TAG_INFO = 4;
  private final static int TAG_SAMEIP = 5;
  private final static int TAG_TAMPER = 6;

  /**
   * Shared by every later parse: each parse passes the current value into the InputReader it
   * creates.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final int high;
  private final boolean hasHigh;
  private final int mid;
  private final boolean hasMid;
  private final int low;
  private final boolean hasLow;
  private final int info;
  private final boolean hasInfo;
  /**
   * The has flags tell an unset value from a real 0 or false. A sameip of false with hasSameip
   * true is still written and counted, while an unset one is left out.
   */
  private final boolean sameip;
  private final boolean hasSameip;
  private final boolean tamper;
  private final boolean hasTamper;

  public static ClientRiskInfoBuilder newBuilder() {
    return new ClientRiskInfoBuilder();
  }

  /**
   * Copies each value with its flag; unset values keep the builder defaults of 0 or false.
   */
  ClientRiskInfo(ClientRiskInfoBuilder builder) {

    this.high = builder.high;
    this.hasHigh = builder.hasHigh;

    this.mid = builder.mid;
    this.hasMid = builder.hasMid;

    this.low = builder.low;
    this.hasLow = builder.hasLow;

    this.info = builder.info;
    this.hasInfo = builder.hasInfo;

    this.sameip = builder.sameip;
    this.hasSameip = builder.hasSameip;

    this.tamper = builder.tamper;
    this.hasTamper = builder.hasTamper;

  }

  public int getHigh() {
    return high;
  }

  public boolean hasHigh() {
    return hasHigh;
  }

  public int getMid() {
    return mid;
  }

  public boolean hasMid() {
    return hasMid;
  }

  public int getLow() {
    return low;
  }

  public boolean hasLow() {
    return hasLow;
  }

  public int getInfo() {
    return info;
  }

  public boolean hasInfo() {
    return hasInfo;
  }

  public boolean isSameip() {
    return sameip;
  }

  public boolean hasSameip() {
    return hasSameip;
  }

  public boolean isTamper() {
    return tamper;
  }

  public boolean hasTamper() {
    return hasTamper;
  }

  public String toString(){
    String ret = this.getClass().getName() + "(";
    if(hasHigh){
      ret += "high = " + high + "   ";
    }
    if(hasMid){
      ret += "mid = " + mid + "   ";
    }
    if(hasLow){
      ret += "low = " + low + "   ";
    }
    if(hasInfo){
      ret += "info = " + info + "   ";
    }
    if(hasSameip){
      ret += "sameip = " + sameip + "   ";
    }
    if(hasTamper){
      ret += "tamper = " + tamper + "   ";
    }
    ret += ")";
    return ret;
  }

  /**
   * Adds one term per set field, under the same conditions writeFields uses. For example, with
   * only high set to 3, the result is the size of tag 1 holding 3, plus the unknown-field part.
   */
  public int computeSize() {
    int size = 0;

    if (hasHigh) {
      size += ComputeSizeUtil.computeIntSize(1, high);
    }

    if (hasMid) {
      size += ComputeSizeUtil.computeIntSize(2, mid);
    }

    if (hasLow) {
      size += ComputeSizeUtil.computeIntSize(3, low);
    }

    if (hasInfo) {
      size += ComputeSizeUtil.computeIntSize(4, info);
    }

    if (hasSameip) {
      size += ComputeSizeUtil.computeBooleanSize(5, sameip);
    }

    if (hasTamper) {
      size += ComputeSizeUtil.computeBooleanSize(6, tamper);
    }

    size += computeUnknownFieldsSize();

    return size;
  }

  /**
   * Always returns 0, since this class stores no unrecognised fields.
   */
  private int computeUnknownFieldsSize() {
    int size = 0;
   
    return size;
  }

  /**
   * Writes only the set fields, in ascending tag order; it has to match computeSize term for term.
   */
  public void writeFields(OutputWriter output) {
    if (hasHigh) {
      output.writeInt(1, high);
    }
    if (hasMid) {
      output.writeInt(2, mid);
    }
    if (hasLow) {
      output.writeInt(3, low);
    }
    if (hasInfo) {
      output.writeInt(4, info);
    }
    if (hasSameip) {
      output.writeBoolean(5, sameip);
    }
    if (hasTamper) {
      output.writeBoolean(6, tamper);
    }
  }

  /**
   * Loops while field numbers are positive. A repeated tag overwrites the earlier value because
   * each setter simply replaces it, and an unrecognised tag is handed back to the reader to
   * consume.
   */
  static ClientRiskInfo readMessage(InputReader input) throws IOException {
    int tag = readFieldNumber(input);
    ClientRiskInfoBuilder builder = ClientRiskInfo.newBuilder();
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
   * Returns true when the tag is one of 1 to 6 and its value was stored, and false for 0 or any
   * other number, leaving the caller to skip it.
   */
  static boolean readField(InputReader input, ClientRiskInfoBuilder builder, int tag) throws IOException {
    switch (tag) {
      case 0: {
        // finished
        return false;
      }
      case TAG_HIGH: {
        int value = input.readInt(tag);
        builder.setHigh(value);
        return true;
      }
      case TAG_MID: {
        int value = input.readInt(tag);
        builder.setMid(value);
        return true;
      }
      case TAG_LOW: {
        int value = input.readInt(tag);
        builder.setLow(value);
        return true;
      }
      case TAG_INFO: {
        int value = input.readInt(tag);
        builder.setInfo(value);
        return true;
      }
      case TAG_SAMEIP: {
        boolean value = input.readBoolean(tag);
        builder.setSameip(value);
        return true;
      }
      case TAG_TAMPER: {
        boolean value = input.readBoolean(tag);
        builder.setTamper(value);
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
    ClientRiskInfo.unknownTagHandler = unknownTagHandler;
  }

  public static ClientRiskInfo parseFrom(byte[] data) throws IOException {
    return readMessage(new InputReader(data, unknownTagHandler));
  }

  public static ClientRiskInfo parseFrom(InputStream is) throws IOException {
    return readMessage(new InputReader(is, unknownTagHandler));
  }

  /**
   * Reads a length prefix, then limits reading to that many bytes, so the rest of the stream stays
   * unread for the next message.
   */
  public static ClientRiskInfo parseDelimitedFrom(InputStream is) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(is);
    DelimitedInputStream dis = new DelimitedInputStream(is, size);
    return readMessage(new InputReader(dis, unknownTagHandler));
  }

}
