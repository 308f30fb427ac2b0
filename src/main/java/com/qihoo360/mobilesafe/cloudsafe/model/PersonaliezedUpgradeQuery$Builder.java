package com.qihoo360.mobilesafe.cloudsafe.model;

/**
 * Setting version again overwrites the previous value. Build can be called repeatedly.
 */
public class PersonaliezedUpgradeQuery$Builder {
    boolean hasVersion = false;
    int version;

    PersonaliezedUpgradeQuery$Builder() {
        super();
    }

    /**
     * @param version
     *            The value of version
     * @return This builder
     */
    public PersonaliezedUpgradeQuery$Builder setVersion(int version) {
        this.version = version;
        this.hasVersion = true;
        return this;
    }

    /**
     * Methods for creating a PersonaliezedUpgradeQuery instance 
     */
    public PersonaliezedUpgradeQuery build() {
        return new PersonaliezedUpgradeQuery(this);
    }
}
