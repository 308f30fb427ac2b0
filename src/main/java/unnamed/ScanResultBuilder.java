/*
 * Stores the three scan result values, each with its own has flag, and passes itself to
 * ScanResult2's constructor on build; unset fields keep null or false.
 */
package unnamed;

public class ScanResultBuilder {
    
    ClientRiskInfo leakInfo;
    String illegalWords;
    boolean tamper;
    
    boolean hasLeakInfo = false;
    boolean hasIllegalWords = false;
    boolean hasTamper = false;
    
    ScanResultBuilder()
    {
    }
    
    public ScanResultBuilder setLeakInfo(ClientRiskInfo leakInfo)
    {
        this.leakInfo = leakInfo;
        this.hasLeakInfo = true;
        return this;
    }
    
    public ScanResultBuilder setIllegalWords(String illegalWords)
    {
        this.illegalWords = illegalWords;
        this.hasIllegalWords = true;
        return this;
    }
    
    public ScanResultBuilder setTamper(boolean tamper)
    {
        this.tamper = tamper;
        this.hasTamper = true;
        return this;
    }

    /**
     * Always succeeds since no field is required; each call makes a new result from the current
     * values.
     */
    public ScanResult2 build() 
    {
        return new ScanResult2(this);
    }
}
