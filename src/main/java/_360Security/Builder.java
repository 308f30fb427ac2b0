/*
 * Collects the fields of one FileScanInfo before it is built. Each setter stores a value and marks
 * it present. build() hands the whole builder to the FileScanInfo constructor, which copies every
 * field across. The presence flags let a caller tell an unset scalar from one set to 0, false or
 * null, and FileScanInfo writes or shows a scalar only when its flag is set. The three Vector
 * fields hold repeated nested messages; add calls fill them and set calls replace them.
 * FileScanInfo.parseField fills a builder in the order the fields arrive.
 */
package _360Security;

import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

/**
 * Fields are package-private so the FileScanInfo constructor can read them directly. An unset
 * numeric field stays 0, an unset String or message stays null, and its flag stays false.
 */
public class Builder
{
  String filePath;
  boolean hasFilePath = false;
  long fileSize;
  boolean hasFileSize = false;
  ByteString fullSha1;
  boolean hasFullSha1 = false;
  AppInfo appInfo;
  boolean hasAppInfo = false;
  BolInfo bolInfo;
  boolean hasBolInfo = false;
  int scanType;
  boolean hasScanType = false;
  long queryFlags;
  boolean hasQueryFlags = false;
  int level;
  boolean hasLevel = false;
  int exLevel;
  boolean hasExLevel = false;
  String fileDescription;
  boolean hasFileDescription = false;
  String softDescription;
  boolean hasSoftDescription = false;
  String trojanName;
  boolean hasTrojanName = false;
  String upExts;
  boolean hasUpExts = false;
  boolean shouldUpload;
  boolean hasShouldUpload = false;
  int delType;
  boolean hasDelType = false;
  int repairType;
  boolean hasRepairType = false;
  Vector hipsActions = new Vector();
  private boolean hasHipsActions = false;
  Vector hipsPrivileges = new Vector();
  private boolean hasHipsPrivileges = false;
  String hipsActionDesc;
  boolean hasHipsActionDesc = false;
  String hipsPrivilegeDesc;
  boolean hasHipsPrivilegeDesc = false;
  Vector adPlugins = new Vector();
  private boolean hasAdPlugins = false;
  int restype;
  boolean hasRestype = false;
  String softClass;
  boolean hasSoftClass = false;
  long behavior;
  boolean hasBehavior = false;
  int prop;
  boolean hasProp = false;
  int whiteFlag;
  boolean hasWhiteFlag = false;
  ExtIni extIni;
  boolean hasExtIni = false;
  
  /**
   * Package-private, so code outside this package gets a builder through
   * FileScanInfo.newBuilder().
   */
  Builder() {}
  
  /**
   * Each setter overwrites the earlier value, so when a field is set twice the last value wins. It
   * returns this so calls can be chained.
   */
  public Builder setFilePath(String filePath)
  {
    this.filePath = filePath;
    this.hasFilePath = true;
    return this;
  }
  
  public Builder setFileSize(long fileSize)
  {
    this.fileSize = fileSize;
    this.hasFileSize = true;
    return this;
  }
  
  public Builder setFullSha1(ByteString fullSha1)
  {
    this.fullSha1 = fullSha1;
    this.hasFullSha1 = true;
    return this;
  }
  
  public Builder setAppInfo(AppInfo appInfo)
  {
    this.appInfo = appInfo;
    this.hasAppInfo = true;
    return this;
  }
  
  public Builder setBolInfo(BolInfo bolInfo)
  {
    this.bolInfo = bolInfo;
    this.hasBolInfo = true;
    return this;
  }
  
  public Builder setScanType(int scanType)
  {
    this.scanType = scanType;
    this.hasScanType = true;
    return this;
  }
  
  public Builder setQueryFlags(long queryFlags)
  {
    this.queryFlags = queryFlags;
    this.hasQueryFlags = true;
    return this;
  }
  
  public Builder setLevel(int level)
  {
    this.level = level;
    this.hasLevel = true;
    return this;
  }
  
  public Builder setExLevel(int exLevel)
  {
    this.exLevel = exLevel;
    this.hasExLevel = true;
    return this;
  }
  
  public Builder setFileDescription(String fileDescription)
  {
    this.fileDescription = fileDescription;
    this.hasFileDescription = true;
    return this;
  }
  
  public Builder setSoftDescription(String softDescription)
  {
    this.softDescription = softDescription;
    this.hasSoftDescription = true;
    return this;
  }
  
  public Builder setTrojanName(String trojanName)
  {
    this.trojanName = trojanName;
    this.hasTrojanName = true;
    return this;
  }
  
  public Builder setUpExts(String upExts)
  {
    this.upExts = upExts;
    this.hasUpExts = true;
    return this;
  }
  
  /**
   * The flag is set even for false, so a present false is still written as field 14, while an
   * absent value is not written at all.
   */
  public Builder setShouldUpload(boolean shouldUpload)
  {
    this.shouldUpload = shouldUpload;
    this.hasShouldUpload = true;
    return this;
  }
  
  public Builder setDelType(int delType)
  {
    this.delType = delType;
    this.hasDelType = true;
    return this;
  }
  
  public Builder setRepairType(int repairType)
  {
    this.repairType = repairType;
    this.hasRepairType = true;
    return this;
  }
  
  /**
   * Keeps the caller's Vector itself rather than copying it. Entries added earlier through
   * addHipsAction are dropped, and later add calls append to the caller's Vector.
   */
  public Builder setHipsActions(Vector hipsActions)
  {
    if (!this.hasHipsActions) {
      this.hasHipsActions = true;
    }
    this.hipsActions = hipsActions;
    return this;
  }
  
  /**
   * Appends in call order. parseField calls this once per field-17 element, so the list keeps the
   * order in which the elements arrived.
   */
  public Builder addHipsAction(HipsEntry hipsAction)
  {
    if (!this.hasHipsActions) {
      this.hasHipsActions = true;
    }
    this.hipsActions.addElement(hipsAction);
    return this;
  }
  
  public Builder setHipsPrivileges(Vector hipsPrivileges)
  {
    if (!this.hasHipsPrivileges) {
      this.hasHipsPrivileges = true;
    }
    this.hipsPrivileges = hipsPrivileges;
    return this;
  }
  
  public Builder addHipsPrivilege(HipsEntry hipsPrivilege)
  {
    if (!this.hasHipsPrivileges) {
      this.hasHipsPrivileges = true;
    }
    this.hipsPrivileges.addElement(hipsPrivilege);
    return this;
  }
  
  public Builder setHipsActionDesc(String hipsActionDesc)
  {
    this.hipsActionDesc = hipsActionDesc;
    this.hasHipsActionDesc = true;
    return this;
  }
  
  public Builder setHipsPrivilegeDesc(String hipsPrivilegeDesc)
  {
    this.hipsPrivilegeDesc = hipsPrivilegeDesc;
    this.hasHipsPrivilegeDesc = true;
    return this;
  }
  
  public Builder setAdPlugins(Vector adPlugins)
  {
    if (!this.hasAdPlugins) {
      this.hasAdPlugins = true;
    }
    this.adPlugins = adPlugins;
    return this;
  }
  
  public Builder addAdPlugin(AdPlugin adPlugin)
  {
    if (!this.hasAdPlugins) {
      this.hasAdPlugins = true;
    }
    this.adPlugins.addElement(adPlugin);
    return this;
  }
  
  public Builder setRestype(int restype)
  {
    this.restype = restype;
    this.hasRestype = true;
    return this;
  }
  
  public Builder setSoftClass(String softClass)
  {
    this.softClass = softClass;
    this.hasSoftClass = true;
    return this;
  }
  
  public Builder setBehavior(long behavior)
  {
    this.behavior = behavior;
    this.hasBehavior = true;
    return this;
  }
  
  public Builder setProp(int prop)
  {
    this.prop = prop;
    this.hasProp = true;
    return this;
  }
  
  public Builder setWhiteFlag(int whiteFlag)
  {
    this.whiteFlag = whiteFlag;
    this.hasWhiteFlag = true;
    return this;
  }
  
  public Builder setExtIni(ExtIni extIni)
  {
    this.extIni = extIni;
    this.hasExtIni = true;
    return this;
  }
  
  /**
   * The built message takes these Vector references as they are, so adding to this builder after
   * build() also changes the lists of the message already returned.
   */
  public FileScanInfo build()
  {
    return new FileScanInfo(this);
  }
}
