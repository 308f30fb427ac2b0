package com.qihoo.sdk.report.config;

/**
 * A 64-bit switch set: bit n on means feature n is enabled (0 model, 6 user id, 8 tags,
 * 16 custom events, ...).
 */
public final class ControlFlag {
    public final long _number;

    public ControlFlag(long number) {
        this._number = number;
    }

    public boolean isEnabled(int index) {
        if (index < 0 || index > 63) {
            return false;
        }
        return (_number & (1L << index)) != 0;
    }

    @Override
    public String toString() {
        return Long.toBinaryString(_number);
    }
}
