/*
 * Collects field values for a RespondMessage through chainable setters, each of which also records
 * a has-flag saying the field was given. build() passes the whole builder to the RespondMessage
 * constructor, which reads these package-private fields directly and rejects the builder unless
 * error_code was set.
 */
package com.qihoo.mkiller.proto.dns;

import java.util.Vector;

import net.jarlehansen.protobuf.javame.ByteString;

public class RespondMessage$Builder
{
    RespondMessage$Builder()
    {
    }
    //=============================================================
    int error_code;
    /**
     * Only setError_code sets this flag to true, and the RespondMessage constructor throws
     * UninitializedMessageException while it is still false.
     */
    boolean hasError_code = false;
    public RespondMessage$Builder setError_code( final int error_code )
    {
        this.error_code = error_code;
        this.hasError_code = true;
        return this;
    }
    /**
     * Starts as an empty Vector, so addElementExts can be called without calling setExts first.
     */
    Vector exts = new Vector();
    private boolean hasExts = false;
    public RespondMessage$Builder setExts( final Vector  exts )
    {
        if ( !hasExts )
        {
            hasExts = true;
        }
        // Replaces the list reference, so elements added earlier through addElementExts are
        // dropped, and later additions go into the caller's own Vector.
        this.exts = exts;
        return this;
    }
    public RespondMessage$Builder addElementExts( StringPair exts )
    {
        if ( !hasExts )
        {
            hasExts = true;
        }
        this.exts.addElement( exts );
        return this;
    }
    String self_phone_num;
    boolean hasSelf_phone_num = false;
    public RespondMessage$Builder setSelf_phone_num( final String self_phone_num )
    {
        this.self_phone_num = self_phone_num;
        this.hasSelf_phone_num = true;
        return this;
    }
    int req_id;
    boolean hasReq_id = false;
    public RespondMessage$Builder setReq_id( final int req_id )
    {
        this.req_id = req_id;
        this.hasReq_id = true;
        return this;
    }
    ByteString wifi_ap_result;
    boolean hasWifi_ap_result = false;
    public RespondMessage$Builder setWifi_ap_result( final ByteString wifi_ap_result )
    {
        this.wifi_ap_result = wifi_ap_result;
        this.hasWifi_ap_result = true;
        return this;
    }
    /**
     * The exts Vector is handed over by reference, so adding to this builder after build() also
     * changes the list the built message returns.
     */
    public RespondMessage build()
    {
        return new RespondMessage( this );
    }

}
