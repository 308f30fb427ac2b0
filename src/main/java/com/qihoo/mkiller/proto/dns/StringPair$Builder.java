/*
 * Holds an optional key and an optional value as bytes, each with a has-flag, until build() passes
 * the builder to the StringPair constructor. No field is required, so build() succeeds even when
 * nothing was set.
 */
package com.qihoo.mkiller.proto.dns;

import net.jarlehansen.protobuf.javame.ByteString;

public class StringPair$Builder
{
    StringPair$Builder()
    {
    }
    //=============================================================
    ByteString key;
    boolean hasKey = false;
    public StringPair$Builder setKey( final ByteString key )
    {
        this.key = key;
        this.hasKey = true;
        return this;
    }
    ByteString val;
    boolean hasVal = false;
    public StringPair$Builder setVal( final ByteString val )
    {
        this.val = val;
        this.hasVal = true;
        return this;
    }
    public StringPair build()
    {
        return new StringPair( this );
    }

}
