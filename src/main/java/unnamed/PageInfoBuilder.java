/*
 * Collects page fields one setter at a time and hands the finished builder to PageInfo's
 * constructor. Each scalar setter stores its value and raises a matching has flag, so a field set
 * to zero is still told apart from one never set; unset fields keep Java defaults of 0 or null.
 * The two list fields start as empty Vectors that the add methods grow and the set methods replace
 * whole. Every setter returns this, so calls can be chained before build.
 */
package unnamed;

import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

public class PageInfoBuilder {
    
    ByteString url;
    int id;
    int refererId;
    ByteString anchor;
    Vector subframes;
    ByteString title;
    Vector ims;
    ByteString charset;
    ByteString referrer;
    ByteString language;
    ByteString mimeType;
    
    boolean hasUrl = false;
    boolean hasId = false;
    boolean hasRefererId = false;
    boolean hasAnchor = false;
    private boolean hasSubframes = false;
    boolean hasTitle = false;
    private boolean hasIms = false;
    boolean hasCharset = false;
    boolean hasReferrer = false;
    boolean hasLanguage = false;
    boolean hasMimeType = false;
    

    PageInfoBuilder()
    {
        // Both Vectors exist from construction so add calls work without an earlier set call.
        subframes = new Vector();
        ims = new Vector();
    }
    
    public PageInfoBuilder setUrl(ByteString url)
    {
        this.url = url;
        this.hasUrl = true;
        return this;
    }
    
    public PageInfoBuilder setId(int id)
    {
        this.id = id;
        this.hasId = true;
        return this;
    }
    
    public PageInfoBuilder setRefererId(int refererId)
    {
        this.refererId = refererId;
        this.hasRefererId = true;
        return this;
    }
    
    public PageInfoBuilder setAnchor(ByteString anchor)
    {
        this.anchor = anchor;
        this.hasAnchor = true;
        return this;
    }
    
    /**
     * The builder keeps the caller's Vector itself, not a copy, so later addSubframe calls append
     * to that same object; passing null makes the next addSubframe throw NullPointerException.
     */
    public PageInfoBuilder setSubframes(Vector subframes) 
    {
        if (!hasSubframes) 
        {
            hasSubframes = true;
        }
        this.subframes = subframes;
        return this;
    }
    
    public PageInfoBuilder addSubframe(FileHashInfo subframesElement) 
    {
        if (!hasSubframes) 
        {
            hasSubframes = true;
        }
        subframes.addElement(subframesElement);
        return this;
    }
    
    public PageInfoBuilder setTitle(ByteString title)
    {
        this.title = title;
        this.hasTitle = true;
        return this;
    }
    
    public PageInfoBuilder setIms(Vector ims) 
    {
        if (!hasIms) 
        {
            hasIms = true;
        }
        this.ims = ims;
        return this;
    }
    
    public PageInfoBuilder addIm(ImBuilder imsElement) 
    {
        if (!hasIms) 
        {
            hasIms = true;
        }
        ims.addElement(imsElement);
        return this;
    }
    
    public PageInfoBuilder setCharset(ByteString charset)
    {
        this.charset = charset;
        this.hasCharset = true;
        return this;
    }
    
    public PageInfoBuilder setReferrer(ByteString referrer)
    {
        this.referrer = referrer;
        this.hasReferrer = true;
        return this;
    }
    
    public PageInfoBuilder setLanguage(ByteString language)
    {
        this.language = language;
        this.hasLanguage = true;
        return this;
    }
    
    public PageInfoBuilder setMimeType(ByteString mimeType)
    {
        this.mimeType = mimeType;
        this.hasMimeType = true;
        return this;
    }
    
    /**
     * Each call creates a new PageInfo from the builder's current state; nothing here checks which
     * has flags are set.
     */
    public PageInfo build() 
    {
        return new PageInfo(this);
    }
}
