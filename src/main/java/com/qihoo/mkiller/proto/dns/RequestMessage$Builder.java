/*
 * Collects field values for a RequestMessage one setter at a time. Each setter stores the value,
 * raises its has-flag and returns the builder so calls can be chained. build hands the builder
 * itself to the RequestMessage constructor, which reads the fields and flags directly and refuses
 * to build unless req_id, mid and uv were set. The exts list of StringPair entries starts as an
 * empty Vector. setExts can replace that list wholesale and addElementExts can grow it, and its
 * flag is the only one kept private.
 */
package com.qihoo.mkiller.proto.dns;

import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

/**
 * Message Builder
 * 
 */
public class RequestMessage$Builder {

    /**
     * Package-private so the RequestMessage constructor reads them directly; hasExts is never read
     * by that constructor.
     */
    int req_id;
    String mid;
    String imei;
    String imsi;
    int sim_id;
    String product;
    String combo;
    int uv;
    boolean debug;
    Vector exts;
    String client_version;
    ByteString wifi_ap_query;

    /**
     * Flags record that a setter ran, not that the value is non-default, so for example
     * setImei(null) still marks imei as present.
     */
    boolean hasReq_id = false;
    boolean hasMid = false;
    boolean hasImei = false;
    boolean hasImsi = false;
    boolean hasSim_id = false;
    boolean hasProduct = false;
    boolean hasCombo = false;
    boolean hasUv = false;
    boolean hasDebug = false;
    private boolean hasExts = false;
    boolean hasClient_version = false;
    boolean hasWifi_ap_query = false;
    
    RequestMessage$Builder() {
        // Starts empty so addElementExts can append at once; a later setExts replaces this Vector.
        this.exts = new Vector();
    }
    
    public RequestMessage$Builder setReq_id(int req_id) {
        this.req_id = req_id;
        hasReq_id = true;
        return this;
    }
    
    public RequestMessage$Builder setMid(String mid) {
        this.mid = mid;
        hasMid = true;
        return this;
    }
    
    public RequestMessage$Builder setImei(String imei) {
        this.imei = imei;
        hasImei = true;
        return this;
    }
    
    public RequestMessage$Builder setImsi(String imsi) {
        this.imsi = imsi;
        hasImsi = true;
        return this;
    }
    
    public RequestMessage$Builder setSim_id(int sim_id) {
        this.sim_id = sim_id;
        hasSim_id = true;
        return this;
    }
    
    public RequestMessage$Builder setProduct(String product) {
        this.product = product;
        hasProduct = true;
        return this;
    }
    
    public RequestMessage$Builder setCombo(String combo) {
        this.combo = combo;
        hasCombo = true;
        return this;
    }
    
    public RequestMessage$Builder setUv(int uv) {
        this.uv = uv;
        hasUv = true;
        return this;
    }
    
    public RequestMessage$Builder setDebug(boolean debug) {
        this.debug = debug;
        hasDebug = true;
        return this;
    }
    
    public RequestMessage$Builder setExts(Vector exts) {
        if (!hasExts) {
            hasExts = true;
        }
        
        // Keeps the caller's Vector itself, so later changes the caller makes to it show up in the
        // built message. It must not be null if addElementExts is called afterwards.
        this.exts = exts;
        return this;
    }
    
    public RequestMessage$Builder addElementExts(StringPair newElement) {
        if (!hasExts) {
            hasExts = true;
        }
        
        this.exts.addElement(newElement);
        return this;
    }
    
    public RequestMessage$Builder setClient_version(String client_version) {
        this.client_version = client_version;
        hasClient_version = true;
        return this;
    }
    
    public RequestMessage$Builder setWifi_ap_query(ByteString wifi_ap_query) {
        this.wifi_ap_query = wifi_ap_query;
        hasWifi_ap_query = true;
        return this;
    }
    
    public RequestMessage build() {
        // The builder keeps its state, so a second build yields another message sharing the same
        // exts Vector.
        return new RequestMessage(this);
    }
}
