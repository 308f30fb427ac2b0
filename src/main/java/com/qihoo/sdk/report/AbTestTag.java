package com.qihoo.sdk.report;

/** The A/B variant an event or page belongs to. */
public enum AbTestTag {
    A,
    B,
    C,
    D
}
