/*
 * Accumulates the values for a PageReport and passes itself to PageReport's constructor on build.
 * Scalar and message setters store a value and raise a has flag; the three list fields start as
 * empty Vectors that add methods append to and set methods replace. Only hasId is checked when
 * building, so setId must be called before build or it throws.
 */
package unnamed;

import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

public class PageReportBuilder {
    
    int id;
    PageInfo pageInfo;
    Vector refers;
    ByteString anchor;
    Vector subframes;
    Vector ims;
    
    boolean hasId = false;
    boolean hasPageInfo = false;
    private boolean hasRefers = false;
    boolean hasAnchor = false;
    private boolean hasSubframes = false;
    private boolean hasIms = false;
    
    PageReportBuilder()
    {
        refers = new Vector();
        subframes = new Vector();
        ims = new Vector();
    }
    
    public PageReportBuilder setId(int id)
    {
        this.id = id;
        this.hasId = true;
        return this;
    }
    
    public PageReportBuilder setPageInfo(PageInfo pageInfo)
    {
        this.pageInfo = pageInfo;
        this.hasPageInfo = true;
        return this;
    }
    
    /**
     * Stores the caller's Vector itself, so the built report and any later addRefer calls share
     * it; a null argument makes the next addRefer throw NullPointerException.
     */
    public PageReportBuilder setRefers(Vector refers) 
    {
        if (!hasRefers) 
        {
            hasRefers = true;
        }
        this.refers = refers;
        return this;
    }
    
    public PageReportBuilder addRefer(ReferDecoder refersElement) 
    {
        if (!hasRefers) 
        {
            hasRefers = true;
        }
        refers.addElement(refersElement);
        return this;
    }
    
    public PageReportBuilder setAnchor(ByteString anchor)
    {
        this.anchor = anchor;
        this.hasAnchor = true;
        return this;
    }
    
    public PageReportBuilder setSubframes(Vector subframes) 
    {
        if (!hasSubframes) 
        {
            hasSubframes = true;
        }
        this.subframes = subframes;
        return this;
    }
    
    public PageReportBuilder addSubframe(ResultMessage subframesElement) 
    {
        if (!hasSubframes) 
        {
            hasSubframes = true;
        }
        subframes.addElement(subframesElement);
        return this;
    }
    
    public PageReportBuilder setIms(Vector ims) 
    {
        if (!hasIms) 
        {
            hasIms = true;
        }
        this.ims = ims;
        return this;
    }

    
    public PageReportBuilder addIm(AppInfoMessage imsElement) 
    {
        if (!hasIms) 
        {
            hasIms = true;
        }
        ims.addElement(imsElement);
        return this;
    }
    
    /**
     * Each call builds a new report from the current state, and all reports built from one builder
     * share its Vectors.
     */
    public PageReport build() 
    {
        return new PageReport(this);
    }
}
