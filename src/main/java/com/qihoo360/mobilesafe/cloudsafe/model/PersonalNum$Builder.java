package com.qihoo360.mobilesafe.cloudsafe.model;

import java.util.Vector;

/**
 * hasExts is private, and PersonalNum never reads it. Presence of exts is decided only by the
 * Vector's contents.
 */
public class PersonalNum$Builder {
    boolean hasType = false;
    boolean hasName = false;
    boolean hasDescription = false;
    boolean hasDisplay_strategy = false;
    boolean hasTimestamp = false;
    private boolean hasExts = false;
    int type;
    String name;
    String description;
    int display_strategy;
    long timestamp;
    /**
     * Starts empty, so a message built without exts still carries a non-null list.
     */
    Vector exts = new Vector();

    PersonalNum$Builder() {
        super();
    }

    /**
     * @param type
     *            The value of type
     * @return This builder
     */
    public PersonalNum$Builder setType(int type) {
        this.type = type;
        this.hasType = true;
        return this;
    }

    /**
     * @param name
     *            The value of name
     * @return This builder
     */
    public PersonalNum$Builder setName(String name) {
        this.name = name;
        this.hasName = true;
        return this;
    }

    /**
     * @param description
     *            The value of description
     * @return This builder
     */
    public PersonalNum$Builder setDescription(String description) {
        this.description = description;
        this.hasDescription = true;
        return this;
    }

    /**
     * @param display_strategy
     *            The value of display_strategy
     * @return This builder
     */
    public PersonalNum$Builder setDisplay_strategy(int display_strategy) {
        this.display_strategy = display_strategy;
        this.hasDisplay_strategy = true;
        return this;
    }

    /**
     * @param timestamp
     *            The value of timestamp
     * @return This builder
     */
    public PersonalNum$Builder setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        this.hasTimestamp = true;
        return this;
    }

    /**
     * @param exts
     *            The value of exts
     * @return This builder
     */
    public PersonalNum$Builder setExts(Vector exts) {
        // Replaces the existing list, dropping any elements added before. The passed Vector is
        // kept and not copied.
        if (hasExts == false) {
            hasExts = true;
        }
        this.exts = exts;
        return this;
    }

    /**
     * Appends to whatever list is current, including one supplied through setExts.
     */
    public PersonalNum$Builder addElementExts(StringPair element) {
        if (!hasExts) {
            hasExts = true;
        }
        exts.addElement(element);
        return this;
    }

    /**
     * Methods for creating a PersonalNum instance 
     */
    public PersonalNum build() {
        return new PersonalNum(this);
    }
}
