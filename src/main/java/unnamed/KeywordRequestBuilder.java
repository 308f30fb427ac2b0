/*
 * Collects KeywordRequest values through chained setters and hands itself to the KeywordRequest
 * constructor, which copies the package-visible fields and rejects a builder whose id was never
 * set.
 */
package unnamed;

import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

public class KeywordRequestBuilder {

  int id;
  ByteString keyword;

  boolean hasId = false;
  boolean hasKeyword = false;



  /**
   * Each builder starts with its own empty Vector. setMd5s replaces it with the caller's Vector,
   * which the built message then shares, while addMd5 appends to whichever Vector is current.
   */
  Vector md5s = new Vector();
  private boolean hasMd5s = false;

  Vector kwsExts = new Vector();
  private boolean hasKwsExts = false;

  KeywordRequestBuilder() {
  }

  public KeywordRequestBuilder setId(int value) {
hasId = true;
    this.id = value;
    return this;
  }

  public KeywordRequestBuilder setKeyword(ByteString value) {
hasKeyword = true;
    this.keyword = value;
    return this;
  }

  public KeywordRequestBuilder setMd5s(Vector value) {
    if(!hasMd5s){
hasMd5s = true;
    }
    this.md5s = value;
    return this;
  }

  public KeywordRequestBuilder addMd5(String value) {
    if(!hasMd5s){
hasMd5s = true;
    }
    this.md5s.addElement(value);
    return this;
  }

  public KeywordRequestBuilder setKwsExts(Vector value) {
    if(!hasKwsExts){
hasKwsExts = true;
    }
    this.kwsExts = value;
    return this;
  }

  public KeywordRequestBuilder addKwsExt(KeywordExt value) {
    if(!hasKwsExts){
hasKwsExts = true;
    }
    this.kwsExts.addElement(value);
    return this;
  }

  public KeywordRequest build() {
    return new KeywordRequest(this);
  }
}
