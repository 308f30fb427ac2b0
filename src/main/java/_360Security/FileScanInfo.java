/*
 * Holds one file scan result as a protocol buffer message and converts it to and from the wire
 * format of the Java ME protobuf library it extends. Values reach an instance only through
 * Builder, either set by hand or filled by parseField while reading; each scalar is kept with a
 * presence flag and each repeated message field as a Vector. On output, computeSize and
 * writeFields must agree byte for byte, because an enclosing message writes its length prefix from
 * computeSize before calling writeFields. On input, parseFrom loops over field numbers, lets
 * parseField decode the known ones and skips the rest.
 */
package _360Security;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * All fields are final and set once in the constructor, but the three Vectors are shared with the
 * builder that made the message, so their contents can still change.
 */
public final class FileScanInfo extends AbstractOutputWriter
{
  private static final int EX_LEVEL_FIELD_NUMBER = 9;
  private static final int FILE_DESCRIPTION_FIELD_NUMBER = 10;
  private static final int SOFT_DESCRIPTION_FIELD_NUMBER = 11;
  private static final int TROJAN_NAME_FIELD_NUMBER = 12;
  private static final int UP_EXTS_FIELD_NUMBER = 13;
  private static final int SHOULD_UPLOAD_FIELD_NUMBER = 14;
  private static final int DEL_TYPE_FIELD_NUMBER = 15;
  private static final int REPAIR_TYPE_FIELD_NUMBER = 16;
  private static final int HIPS_ACTION_FIELD_NUMBER = 17;
  private static final int HIPS_PRIVILEGE_FIELD_NUMBER = 18;
  private static final int HIPS_ACTION_DESC_FIELD_NUMBER = 20;
  private static final int HIPS_PRIVILEGE_DESC_FIELD_NUMBER = 21;
  private static final int AD_PLUGINS_FIELD_NUMBER = 22;
  private static final int RESTYPE_FIELD_NUMBER = 23;
  private static final int SOFT_CLASS_FIELD_NUMBER = 24;
  private static final int BEHAVIOR_FIELD_NUMBER = 25;
  private static final int PROP_FIELD_NUMBER = 26;
  private static final int WHITE_FLAG_FIELD_NUMBER = 27;
  private static final int EXT_INI_FIELD_NUMBER = 28;
  private static final int FILE_PATH_FIELD_NUMBER = 1;
  private static final int FILE_SIZE_FIELD_NUMBER = 2;
  private static final int FULL_SHA1_FIELD_NUMBER = 3;
  private static final int APP_INFO_FIELD_NUMBER = 4;
  private static final int BOL_INFO_FIELD_NUMBER = 5;
  private static final int SCAN_TYPE_FIELD_NUMBER = 6;
  private static final int QUERY_FLAGS_FIELD_NUMBER = 7;
  private static final int LEVEL_FIELD_NUMBER = 8;

  /**
   * Passed to every InputReader this class creates, including the nested readers built inside
   * parseField.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  
  private final String filePath;
  private final boolean hasFilePath;
  
  private final long fileSize;
  
  private final boolean hasFileSize;
  
  private final ByteString fullSha1;
  
  private final boolean hasFullSha1;
  private final AppInfo appInfo;
  private final boolean hasAppInfo;
  private final BolInfo bolInfo;
  private final boolean hasBolInfo;
  private final int scanType;
  private final boolean hasScanType;
  private final long queryFlags;
  private final boolean hasQueryFlags;
  private final int level;
  private final boolean hasLevel;
  private final int exLevel;
  private final boolean hasExLevel;
  private final String fileDescription;
  private final boolean hasFileDescription;
  private final String softDescription;
  private final boolean hasSoftDescription;
  private final String trojanName;
  private final boolean hasTrojanName;
  private final String upExts;
  private final boolean hasUpExts;
  private final boolean shouldUpload;
  
  private final boolean hasShouldUpload;
  
  private final int delType;
  
  private final boolean hasDelType;
  
  private final int repairType;
  
  private final boolean hasRepairType;
  /**
   * The three list fields carry no presence flag here; computeSize, writeFields and toString use
   * them on every call, whatever they hold.
   */
  private final Vector hipsActions;
  private final Vector hipsPrivileges;
  private final String hipsActionDesc;
  private final boolean hasHipsActionDesc;
  private final String hipsPrivilegeDesc;
  private final boolean hasHipsPrivilegeDesc;
  private final Vector adPlugins;
  private final int restype;
  
  private final boolean hasRestype;
  
  private final String softClass;
  
  private final boolean hasSoftClass;
  
  private final long behavior;
  
  private final boolean hasBehavior;
  
  private final int prop;
  
  private final boolean hasProp;
  
  private final int whiteFlag;
  
  private final boolean hasWhiteFlag;
  
  private final ExtIni extIni;
  
  private final boolean hasExtIni;
  
  /**
   * The entry point for building a message outside this package, since the Builder constructor is
   * package-private.
   */
  public static Builder newBuilder()
  {
    return new Builder();
  }
  
  /**
   * Copies field by field. The Vectors are taken by reference, so this message and its builder
   * share the same three lists.
   */
  FileScanInfo(Builder builder)
  {
    this.filePath = builder.filePath;
    this.hasFilePath = builder.hasFilePath;
    this.fileSize = builder.fileSize;
    this.hasFileSize = builder.hasFileSize;
    this.fullSha1 = builder.fullSha1;
    this.hasFullSha1 = builder.hasFullSha1;
    this.appInfo = builder.appInfo;
    this.hasAppInfo = builder.hasAppInfo;
    this.bolInfo = builder.bolInfo;
    this.hasBolInfo = builder.hasBolInfo;
    this.scanType = builder.scanType;
    this.hasScanType = builder.hasScanType;
    this.queryFlags = builder.queryFlags;
    this.hasQueryFlags = builder.hasQueryFlags;
    this.level = builder.level;
    this.hasLevel = builder.hasLevel;
    this.exLevel = builder.exLevel;
    this.hasExLevel = builder.hasExLevel;
    this.fileDescription = builder.fileDescription;
    this.hasFileDescription = builder.hasFileDescription;
    this.softDescription = builder.softDescription;
    this.hasSoftDescription = builder.hasSoftDescription;
    this.trojanName = builder.trojanName;
    this.hasTrojanName = builder.hasTrojanName;
    this.upExts = builder.upExts;
    this.hasUpExts = builder.hasUpExts;
    this.shouldUpload = builder.shouldUpload;
    this.hasShouldUpload = builder.hasShouldUpload;
    this.delType = builder.delType;
    this.hasDelType = builder.hasDelType;
    this.repairType = builder.repairType;
    this.hasRepairType = builder.hasRepairType;
    this.hipsActions = builder.hipsActions;
    this.hipsPrivileges = builder.hipsPrivileges;
    this.hipsActionDesc = builder.hipsActionDesc;
    this.hasHipsActionDesc = builder.hasHipsActionDesc;
    this.hipsPrivilegeDesc = builder.hipsPrivilegeDesc;
    this.hasHipsPrivilegeDesc = builder.hasHipsPrivilegeDesc;
    this.adPlugins = builder.adPlugins;
    this.restype = builder.restype;
    this.hasRestype = builder.hasRestype;
    this.softClass = builder.softClass;
    this.hasSoftClass = builder.hasSoftClass;
    this.behavior = builder.behavior;
    this.hasBehavior = builder.hasBehavior;
    this.prop = builder.prop;
    this.hasProp = builder.hasProp;
    this.whiteFlag = builder.whiteFlag;
    this.hasWhiteFlag = builder.hasWhiteFlag;
    this.extIni = builder.extIni;
    this.hasExtIni = builder.hasExtIni;
  }
  
  /**
   * Getters return the stored value whether or not it was set, so an unset field reads as 0, false
   * or null; the matching has method tells the two cases apart.
   */
  public String getFilePath()
  {
    return this.filePath;
  }
  
  public boolean hasFilePath()
  {
    return this.hasFilePath;
  }
  
  public long getFileSize()
  {
    return this.fileSize;
  }
  
  public boolean hasFileSize()
  {
    return this.hasFileSize;
  }
  
  public ByteString getFullSha1()
  {
    return this.fullSha1;
  }
  
  public boolean hasFullSha1()
  {
    return this.hasFullSha1;
  }
  
  public AppInfo getAppInfo()
  {
    return this.appInfo;
  }
  
  public boolean hasAppInfo()
  {
    return this.hasAppInfo;
  }
  
  public BolInfo getBolInfo()
  {
    return this.bolInfo;
  }
  
  public boolean hasBolInfo()
  {
    return this.hasBolInfo;
  }
  
  public int getScanType()
  {
    return this.scanType;
  }
  
  public boolean hasScanType()
  {
    return this.hasScanType;
  }
  
  public long getQueryFlags()
  {
    return this.queryFlags;
  }
  
  public boolean hasQueryFlags()
  {
    return this.hasQueryFlags;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public boolean hasLevel()
  {
    return this.hasLevel;
  }
  
  public int getExLevel()
  {
    return this.exLevel;
  }
  
  public boolean hasExLevel()
  {
    return this.hasExLevel;
  }
  
  public String getFileDescription()
  {
    return this.fileDescription;
  }
  
  public boolean hasFileDescription()
  {
    return this.hasFileDescription;
  }
  
  public String getSoftDescription()
  {
    return this.softDescription;
  }
  
  public boolean hasSoftDescription()
  {
    return this.hasSoftDescription;
  }
  
  public String getTrojanName()
  {
    return this.trojanName;
  }
  
  public boolean hasTrojanName()
  {
    return this.hasTrojanName;
  }
  
  public String getUpExts()
  {
    return this.upExts;
  }
  
  public boolean hasUpExts()
  {
    return this.hasUpExts;
  }
  
  public boolean getShouldUpload()
  {
    return this.shouldUpload;
  }
  
  public boolean hasShouldUpload()
  {
    return this.hasShouldUpload;
  }
  
  public int getDelType()
  {
    return this.delType;
  }
  
  public boolean hasDelType()
  {
    return this.hasDelType;
  }
  
  public int getRepairType()
  {
    return this.repairType;
  }
  
  public boolean hasRepairType()
  {
    return this.hasRepairType;
  }
  
  /**
   * Returns the shared Vector itself, so changing it changes this message and the Builder it came
   * from. Lists have no has method, so callers check size() instead.
   */
  public Vector getHipsActions()
  {
    return this.hipsActions;
  }
  
  public Vector getHipsPrivileges()
  {
    return this.hipsPrivileges;
  }
  
  public String getHipsActionDesc()
  {
    return this.hipsActionDesc;
  }
  
  public boolean hasHipsActionDesc()
  {
    return this.hasHipsActionDesc;
  }
  
  public String getHipsPrivilegeDesc()
  {
    return this.hipsPrivilegeDesc;
  }
  
  public boolean hasHipsPrivilegeDesc()
  {
    return this.hasHipsPrivilegeDesc;
  }
  
  public Vector getAdPlugins()
  {
    return this.adPlugins;
  }
  
  public int getRestype()
  {
    return this.restype;
  }
  
  public boolean hasRestype()
  {
    return this.hasRestype;
  }
  
  public String getSoftClass()
  {
    return this.softClass;
  }
  
  public boolean hasSoftClass()
  {
    return this.hasSoftClass;
  }
  
  public long getBehavior()
  {
    return this.behavior;
  }
  
  public boolean hasBehavior()
  {
    return this.hasBehavior;
  }
  
  public int getProp()
  {
    return this.prop;
  }
  
  public boolean hasProp()
  {
    return this.hasProp;
  }
  
  public int getWhiteFlag()
  {
    return this.whiteFlag;
  }
  
  public boolean hasWhiteFlag()
  {
    return this.hasWhiteFlag;
  }
  
  public ExtIni getExtIni()
  {
    return this.extIni;
  }
  
  public boolean hasExtIni()
  {
    return this.hasExtIni;
  }
  
  @Override
  public String toString()
  {
    // Builds the text by concatenation: each present scalar adds "label = value" and three spaces,
    // and the lists are always added. With only filePath set to a, the result is
    // _360Security.FileScanInfo(file_path = a   hips_action = []   hips_privilege = []
    // ad_plugins = []   ).
    String str = getClass().getName() + "(";
    if (this.hasFilePath) {
      str = str + "file_path = " + this.filePath + "   ";
    }
    if (this.hasFileSize) {
      str = str + "file_size = " + this.fileSize + "   ";
    }
    if (this.hasFullSha1) {
      str = str + "full_sha1 = " + this.fullSha1 + "   ";
    }
    if (this.hasAppInfo) {
      str = str + "app_info = " + this.appInfo + "   ";
    }
    if (this.hasBolInfo) {
      str = str + "bol_info = " + this.bolInfo + "   ";
    }
    if (this.hasScanType) {
      str = str + "scan_type = " + this.scanType + "   ";
    }
    if (this.hasQueryFlags) {
      str = str + "query_flags = " + this.queryFlags + "   ";
    }
    if (this.hasLevel) {
      str = str + "level = " + this.level + "   ";
    }
    if (this.hasExLevel) {
      str = str + "exLevel = " + this.exLevel + "   ";
    }
    if (this.hasFileDescription) {
      str = str + "fileDesciption = " + this.fileDescription + "   ";
    }
    if (this.hasSoftDescription) {
      str = str + "softDesciption = " + this.softDescription + "   ";
    }
    if (this.hasTrojanName) {
      str = str + "trojanName = " + this.trojanName + "   ";
    }
    if (this.hasUpExts) {
      str = str + "upExts = " + this.upExts + "   ";
    }
    if (this.hasShouldUpload) {
      str = str + "shouldUpload = " + this.shouldUpload + "   ";
    }
    if (this.hasDelType) {
      str = str + "del_type = " + this.delType + "   ";
    }
    if (this.hasRepairType) {
      str = str + "repair_type = " + this.repairType + "   ";
    }
    // Each element is printed by its own toString inside Vector's bracketed, comma-separated form.
    str = str + "hips_action = " + this.hipsActions + "   ";
    str = str + "hips_privilege = " + this.hipsPrivileges + "   ";
    if (this.hasHipsActionDesc) {
      str = str + "hips_action_desc = " + this.hipsActionDesc + "   ";
    }
    if (this.hasHipsPrivilegeDesc) {
      str = str + "hips_privilege_desc = " + this.hipsPrivilegeDesc + "   ";
    }
    str = str + "ad_plugins = " + this.adPlugins + "   ";
    if (this.hasRestype) {
      str = str + "restype = " + this.restype + "   ";
    }
    if (this.hasSoftClass) {
      str = str + "softClass = " + this.softClass + "   ";
    }
    if (this.hasBehavior) {
      str = str + "behavior = " + this.behavior + "   ";
    }
    if (this.hasProp) {
      str = str + "prop = " + this.prop + "   ";
    }
    if (this.hasWhiteFlag) {
      str = str + "white_flag = " + this.whiteFlag + "   ";
    }
    if (this.hasExtIni) {
      str = str + "ext_ini = " + this.extIni + "   ";
    }
    str = str + ")";
    return str;
  }
  
  @Override
  public int computeSize()
  {
    // Adds the encoded size of each present scalar, using the same field number and type that
    // writeFields uses. The order differs from writeFields, which does not matter for a sum. Any
    // field added to one method must be added to the other with the same number and type, or the
    // length prefix written by an enclosing message will not match the bytes that follow.
    int size = 0;
    if (this.hasFilePath) {
      size += ComputeSizeUtil.computeStringSize(1, this.filePath);
    }
    if (this.hasFileSize) {
      size += ComputeSizeUtil.computeLongSize(2, this.fileSize);
    }
    if (this.hasFullSha1) {
      size += ComputeSizeUtil.computeByteStringSize(3, this.fullSha1);
    }
    if (this.hasScanType) {
      size += ComputeSizeUtil.computeIntSize(6, this.scanType);
    }
    if (this.hasQueryFlags) {
      size += ComputeSizeUtil.computeLongSize(7, this.queryFlags);
    }
    if (this.hasLevel) {
      size += ComputeSizeUtil.computeIntSize(8, this.level);
    }
    if (this.hasExLevel) {
      size += ComputeSizeUtil.computeIntSize(9, this.exLevel);
    }
    if (this.hasFileDescription) {
      size += ComputeSizeUtil.computeStringSize(10, this.fileDescription);
    }
    if (this.hasSoftDescription) {
      size += ComputeSizeUtil.computeStringSize(11, this.softDescription);
    }
    if (this.hasTrojanName) {
      size += ComputeSizeUtil.computeStringSize(12, this.trojanName);
    }
    if (this.hasUpExts) {
      size += ComputeSizeUtil.computeStringSize(13, this.upExts);
    }
    // A present false is counted too, matching writeFields, which writes field 14 whenever its
    // flag is set.
    if (this.hasShouldUpload) {
      size += ComputeSizeUtil.computeBooleanSize(14, this.shouldUpload);
    }
    if (this.hasDelType) {
      size += ComputeSizeUtil.computeIntSize(15, this.delType);
    }
    if (this.hasRepairType) {
      size += ComputeSizeUtil.computeIntSize(16, this.repairType);
    }
    if (this.hasHipsActionDesc) {
      size += ComputeSizeUtil.computeStringSize(20, this.hipsActionDesc);
    }
    if (this.hasHipsPrivilegeDesc) {
      size += ComputeSizeUtil.computeStringSize(21, this.hipsPrivilegeDesc);
    }
    if (this.hasRestype) {
      size += ComputeSizeUtil.computeIntSize(23, this.restype);
    }
    if (this.hasSoftClass) {
      size += ComputeSizeUtil.computeStringSize(24, this.softClass);
    }
    if (this.hasBehavior) {
      size += ComputeSizeUtil.computeLongSize(25, this.behavior);
    }
    if (this.hasProp) {
      size += ComputeSizeUtil.computeIntSize(26, this.prop);
    }
    if (this.hasWhiteFlag) {
      size += ComputeSizeUtil.computeIntSize(27, this.whiteFlag);
    }
    // The total covers this message's own fields only, without its tag or length prefix; an
    // enclosing message adds those through computeMessageSize.
    size += computeNestedSize();
    return size;
  }
  
  private int computeNestedSize()
  {
    // Nested messages are sized by their own computeSize, so a nested type whose size and output
    // disagree throws off this message's size as well.
    int size = 0;
    if (this.hasAppInfo) {
      size += ComputeSizeUtil.computeMessageSize(4, this.appInfo.computeSize());
    }
    if (this.hasBolInfo) {
      size += ComputeSizeUtil.computeMessageSize(5, this.bolInfo.computeSize());
    }
    // Repeated fields are sized with the same constant 8 that writeFields passes to writeList; the
    // two calls must stay in step.
    size += ComputeSizeUtil.computeListSize(17, 8, this.hipsActions);
    size += ComputeSizeUtil.computeListSize(18, 8, this.hipsPrivileges);
    size += ComputeSizeUtil.computeListSize(22, 8, this.adPlugins);
    if (this.hasExtIni) {
      size += ComputeSizeUtil.computeMessageSize(28, this.extIni.computeSize());
    }
    return size;
  }
  
  @Override
  public void writeFields(OutputWriter outputWriter)
    throws UnsupportedEncodingException
  {
    // Writes fields in ascending field number. Each scalar or single message is written only when
    // its flag is set, while the three lists are passed to writeList every time.
    if (this.hasFilePath) {
      outputWriter.writeString(1, this.filePath);
    }
    if (this.hasFileSize) {
      outputWriter.writeLong(2, this.fileSize);
    }
    if (this.hasFullSha1) {
      outputWriter.writeByteString(3, this.fullSha1);
    }
    if (this.hasAppInfo)
    {
      // A nested message is written as a header carrying its computed size, then its fields go
      // straight into the same writer. appInfo.computeSize must therefore equal exactly the bytes
      // that appInfo.writeFields emits.
      outputWriter.writeMessage(4, this.appInfo.computeSize());
      this.appInfo.writeFields(outputWriter);
    }
    if (this.hasBolInfo)
    {
      outputWriter.writeMessage(5, this.bolInfo.computeSize());
      this.bolInfo.writeFields(outputWriter);
    }
    if (this.hasScanType) {
      outputWriter.writeInt(6, this.scanType);
    }
    if (this.hasQueryFlags) {
      outputWriter.writeLong(7, this.queryFlags);
    }
    if (this.hasLevel) {
      outputWriter.writeInt(8, this.level);
    }
    if (this.hasExLevel) {
      outputWriter.writeInt(9, this.exLevel);
    }
    if (this.hasFileDescription) {
      outputWriter.writeString(10, this.fileDescription);
    }
    if (this.hasSoftDescription) {
      outputWriter.writeString(11, this.softDescription);
    }
    if (this.hasTrojanName) {
      outputWriter.writeString(12, this.trojanName);
    }
    if (this.hasUpExts) {
      outputWriter.writeString(13, this.upExts);
    }
    if (this.hasShouldUpload) {
      outputWriter.writeBoolean(14, this.shouldUpload);
    }
    if (this.hasDelType) {
      outputWriter.writeInt(15, this.delType);
    }
    if (this.hasRepairType) {
      outputWriter.writeInt(16, this.repairType);
    }
    // Both HipsEntry lists go out between fields 16 and 20; this message has no field 19.
    outputWriter.writeList(17, 8, this.hipsActions);
    outputWriter.writeList(18, 8, this.hipsPrivileges);
    if (this.hasHipsActionDesc) {
      outputWriter.writeString(20, this.hipsActionDesc);
    }
    if (this.hasHipsPrivilegeDesc) {
      outputWriter.writeString(21, this.hipsPrivilegeDesc);
    }
    outputWriter.writeList(22, 8, this.adPlugins);
    if (this.hasRestype) {
      outputWriter.writeInt(23, this.restype);
    }
    if (this.hasSoftClass) {
      outputWriter.writeString(24, this.softClass);
    }
    if (this.hasBehavior) {
      outputWriter.writeLong(25, this.behavior);
    }
    if (this.hasProp) {
      outputWriter.writeInt(26, this.prop);
    }
    if (this.hasWhiteFlag) {
      outputWriter.writeInt(27, this.whiteFlag);
    }
    if (this.hasExtIni)
    {
      // Same header-then-fields pattern as appInfo and bolInfo, so extIni.computeSize must match
      // its own output.
      outputWriter.writeMessage(28, this.extIni.computeSize());
      this.extIni.writeFields(outputWriter);
    }
  }
  
  static FileScanInfo parseFrom(InputReader inputReader)
    throws IOException
  {
    // Reads tags until getNextFieldNumber returns zero or less, which ends the message. Fields
    // that never appear keep their builder defaults and stay marked absent. A scalar field that
    // appears twice is set twice, so the last value wins.
    int fieldNumber = readFieldNumber(inputReader);
    Builder builder = newBuilder();
    while (fieldNumber > 0)
    {
      boolean handled = parseField(inputReader, builder, fieldNumber);
      if (!handled) {
        // The unknown field's content is read and discarded by its wire type; without this, the
        // next getNextFieldNumber would start inside that content.
        inputReader.getPreviousTagDataTypeAndReadContent();
      }
      // The next tag is read only after the current field's content has been consumed, either by
      // parseField or by the skip above.
      fieldNumber = readFieldNumber(inputReader);
    }
    // Absent fields raise no error; the message is built from whatever was read, even when nothing
    // was.
    return builder.build();
  }
  
  /**
   * Used by the top-level loop and by every nested loop in parseField, so all of them read tags
   * the same way.
   */
  static int readFieldNumber(InputReader inputReader)
    throws IOException
  {
    return inputReader.getNextFieldNumber();
  }
  
  /**
   * Returns true when it decodes the field number, so the caller knows whether it must skip the
   * content. Number 19, numbers above 28 and any other unlisted number fall through the switch,
   * which has no default, and return false. Each scalar case reads one value and passes it to the
   * matching setter.
   */
  static boolean parseField(InputReader inputReader, Builder builder, int fieldNumber)
    throws IOException
  {
    boolean handled = false;
    
    switch (fieldNumber)
    {
    case 1: 
      builder.setFilePath(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 2: 
      builder.setFileSize(inputReader.readLong(fieldNumber));
      handled = true;
      break;
    case 3: 
      builder.setFullSha1(inputReader.readByteString(fieldNumber));
      handled = true;
      break;
    case 4: 
      // readMessages yields the raw bytes of each embedded message for this field. Each element is
      // decoded by its own InputReader over those bytes. Because the field is singular, each
      // element builds a fresh AppInfo and setAppInfo replaces the previous one. With two elements
      // only the second is kept; their fields are not merged.
      Vector vector1 = inputReader.readMessages(4);
      for (int index = 0; index < vector1.size(); index++)
      {
        byte[] bytes = (byte[])vector1.elementAt(index);
        AppInfo.Builder appInfoBuilder = AppInfo.newBuilder();
        
        InputReader nestedReader = new InputReader(bytes, unknownTagHandler);
        boolean more = true;
        // The nested loop runs to the end of the bytes. A field that AppInfo.parseField does not
        // handle is skipped by its wire type, so the fields that follow it in the same element
        // are still read.
        while (more)
        {
          int nestedField = readFieldNumber(nestedReader);
          more = nestedField > 0;
          if (more && !AppInfo.parseField(nestedReader, appInfoBuilder, nestedField)) {
            nestedReader.getPreviousTagDataTypeAndReadContent();
          }
        }
        // Called once per element, after that element's bytes have been read to the end.
        builder.setAppInfo(appInfoBuilder.build());
      }
      handled = true;
      break;
    case 5: 
      // Same pattern as field 4: each element becomes a fresh BolInfo, and the last one replaces
      // any earlier one.
      Vector vector2 = inputReader.readMessages(5);
      for (int index = 0; index < vector2.size(); index++)
      {
        byte[] bytes = (byte[])vector2.elementAt(index);
        BolInfo.Builder bolInfoBuilder = BolInfo.newBuilder();
        
        InputReader nestedReader = new InputReader(bytes, unknownTagHandler);
        boolean more = true;
        while (more)
        {
          int nestedField = readFieldNumber(nestedReader);
          more = nestedField > 0;
          if (more && !BolInfo.parseField(nestedReader, bolInfoBuilder, nestedField)) {
            nestedReader.getPreviousTagDataTypeAndReadContent();
          }
        }
        builder.setBolInfo(bolInfoBuilder.build());
      }
      handled = true;
      break;
    case 6: 
      builder.setScanType(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 7: 
      builder.setQueryFlags(inputReader.readLong(fieldNumber));
      handled = true;
      break;
    case 8: 
      builder.setLevel(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 9: 
      builder.setExLevel(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 10: 
      builder.setFileDescription(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 11: 
      builder.setSoftDescription(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 12: 
      builder.setTrojanName(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 13: 
      builder.setUpExts(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 14: 
      builder.setShouldUpload(inputReader.readBoolean(fieldNumber));
      handled = true;
      break;
    case 15: 
      builder.setDelType(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 16: 
      builder.setRepairType(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 17: 
      // In this repeated field each element is decoded the same way and appended rather than
      // replaced. Two elements give two addHipsAction calls and a list of size two in arrival
      // order.
      Vector vector3 = inputReader.readMessages(17);
      for (int index = 0; index < vector3.size(); index++)
      {
        byte[] bytes = (byte[])vector3.elementAt(index);
        HipsEntry.Builder entryBuilder = HipsEntry.newBuilder();
        
        InputReader nestedReader = new InputReader(bytes, unknownTagHandler);
        boolean more = true;
        while (more)
        {
          int nestedField = readFieldNumber(nestedReader);
          more = nestedField > 0;
          if (more && !HipsEntry.parseField(nestedReader, entryBuilder, nestedField)) {
            nestedReader.getPreviousTagDataTypeAndReadContent();
          }
        }
        builder.addHipsAction(entryBuilder.build());
      }
      handled = true;
      break;
    case 18: 
      // Same as field 17, but the entries go to the privileges list. Both lists hold HipsEntry
      // messages, so only the field number tells them apart.
      Vector vector4 = inputReader.readMessages(18);
      for (int index = 0; index < vector4.size(); index++)
      {
        byte[] bytes = (byte[])vector4.elementAt(index);
        HipsEntry.Builder entryBuilder = HipsEntry.newBuilder();
        
        InputReader nestedReader = new InputReader(bytes, unknownTagHandler);
        boolean more = true;
        while (more)
        {
          int nestedField = readFieldNumber(nestedReader);
          more = nestedField > 0;
          if (more && !HipsEntry.parseField(nestedReader, entryBuilder, nestedField)) {
            nestedReader.getPreviousTagDataTypeAndReadContent();
          }
        }
        builder.addHipsPrivilege(entryBuilder.build());
      }
      handled = true;
      break;
    case 20: 
      builder.setHipsActionDesc(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 21: 
      builder.setHipsPrivilegeDesc(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 22: 
      // Each element becomes an AdPlugin appended to adPlugins in arrival order.
      Vector vector5 = inputReader.readMessages(22);
      for (int index = 0; index < vector5.size(); index++)
      {
        byte[] bytes = (byte[])vector5.elementAt(index);
        AdPlugin.Builder pluginBuilder = AdPlugin.newBuilder();
        
        InputReader nestedReader = new InputReader(bytes, unknownTagHandler);
        boolean more = true;
        while (more)
        {
          int nestedField = readFieldNumber(nestedReader);
          more = nestedField > 0;
          if (more && !AdPlugin.parseField(nestedReader, pluginBuilder, nestedField)) {
            nestedReader.getPreviousTagDataTypeAndReadContent();
          }
        }
        builder.addAdPlugin(pluginBuilder.build());
      }
      handled = true;
      break;
    case 23: 
      builder.setRestype(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 24: 
      builder.setSoftClass(inputReader.readString(fieldNumber));
      handled = true;
      break;
    case 25: 
      builder.setBehavior(inputReader.readLong(fieldNumber));
      handled = true;
      break;
    case 26: 
      builder.setProp(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 27: 
      builder.setWhiteFlag(inputReader.readInt(fieldNumber));
      handled = true;
      break;
    case 28: 
      // Singular like field 4, so the last element decoded becomes extIni.
      Vector vector6 = inputReader.readMessages(28);
      for (int index = 0; index < vector6.size(); index++)
      {
        byte[] bytes = (byte[])vector6.elementAt(index);
        ExtIni.Builder extIniBuilder = ExtIni.newBuilder();
        
        InputReader nestedReader = new InputReader(bytes, unknownTagHandler);
        boolean more = true;
        while (more)
        {
          int nestedField = readFieldNumber(nestedReader);
          more = nestedField > 0;
          if (more && !ExtIni.parseField(nestedReader, extIniBuilder, nestedField)) {
            nestedReader.getPreviousTagDataTypeAndReadContent();
          }
        }
        builder.setExtIni(extIniBuilder.build());
      }
      handled = true;
    }
    return handled;
  }
  
  /**
   * Static, so the change applies to every later FileScanInfo parse. Each InputReader created
   * afterwards, including the nested readers inside parseField, receives the new handler.
   */
  public static void setUnknownTagHandler(UnknownTagHandler handler)
  {
    unknownTagHandler = handler;
  }
  
  public static FileScanInfo parseFrom(byte[] bytes)
    throws IOException
  {
    // Treats the whole array as one message; parsing ends when the reader reports no next field.
    InputReader inputReader = new InputReader(bytes, unknownTagHandler);
    return parseFrom(inputReader);
  }
  
  public static FileScanInfo parseFrom(InputStream inputStream)
    throws IOException
  {
    // Reads fields until the reader reports no next field, so any bytes that follow the message in
    // the stream would be read as more fields of it.
    InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
    return parseFrom(inputReader);
  }
  
  public static FileScanInfo parseDelimitedFrom(InputStream inputStream)
    throws IOException
  {
    // Reads the length prefix first, then parses through a stream bounded by that size. The reader
    // stops at the message's end, so several delimited messages can be read one after another from
    // the same stream.
    int delimitedSize = DelimitedSizeUtil.readDelimitedSize(inputStream);
    DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, delimitedSize);
    return parseFrom(new InputReader(delimitedInputStream, unknownTagHandler));
  }
}
