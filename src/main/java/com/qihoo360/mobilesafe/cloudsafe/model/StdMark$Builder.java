package com.qihoo360.mobilesafe.cloudsafe.model;

/**
 * Mutable and reusable: each build takes a snapshot of the current type and count.
 */
public class StdMark$Builder {
    boolean hasType = false;
    boolean hasCount = false;
    int type;
    int count;

    StdMark$Builder() {
        super();
    }

    /**
     * @param type
     *            The value of type
     * @return This builder
     */
    public StdMark$Builder setType(int type) {
        this.type = type;
        this.hasType = true;
        return this;
    }

    /**
     * @param count
     *            The value of count
     * @return This builder
     */
    public StdMark$Builder setCount(int count) {
        this.count = count;
        this.hasCount = true;
        return this;
    }

    /**
     * Methods for creating a StdMark instance 
     */
    public StdMark build() {
        return new StdMark(this);
    }
}
