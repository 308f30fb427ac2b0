/*
 * Collects FileHashInfo values through chained setters that also mark each field as present; build
 * passes the builder to the FileHashInfo constructor, which fails unless setMd5 was called.
 */
package unnamed;

public class FileHashInfoBuilder {

  int type;
  String md5;
  int src;

  boolean hasType = false;
  boolean hasMd5 = false;
  boolean hasSrc = false;

  FileHashInfoBuilder() {
  }

  public FileHashInfoBuilder setType(int value) {
hasType = true;
    this.type = value;
    return this;
  }

  public FileHashInfoBuilder setMd5(String value) {
hasMd5 = true;
    this.md5 = value;
    return this;
  }

  public FileHashInfoBuilder setSrc(int value) {
hasSrc = true;
    this.src = value;
    return this;
  }

  public FileHashInfo build() {
    return new FileHashInfo(this);
  }
}
