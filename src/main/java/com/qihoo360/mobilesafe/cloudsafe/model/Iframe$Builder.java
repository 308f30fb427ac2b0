package com.qihoo360.mobilesafe.cloudsafe.model;

/**
 * The builder is mutable and the same instance can be reused: build copies the current fields into
 * a new Iframe each time.
 */
public class Iframe$Builder {
    boolean hasUrl = false;
    boolean hasIframe_id = false;
    URL url;
    int iframe_id;

    Iframe$Builder() {
        super();
    }

    /**
     * Sets the value of the url property.
     * 
     * @param url
     *            The value of url
     * @return This builder
     */
    public Iframe$Builder setUrl(URL url) {
        // A null url still sets hasUrl to true. computeSize and writeFields would then call
        // methods on null.
        this.url = url;
        this.hasUrl = true;
        return this;
    }

    /**
     * Sets the value of the iframe_id property.
     * 
     * @param iframe_id
     *            The value of iframe_id
     * @return This builder
     */
    public Iframe$Builder setIframe_id(int iframe_id) {
        this.iframe_id = iframe_id;
        this.hasIframe_id = true;
        return this;
    }

    /**
     * Methods for creating a Iframe instance 
     */
    public Iframe build() {
        return new Iframe(this);
    }
}
