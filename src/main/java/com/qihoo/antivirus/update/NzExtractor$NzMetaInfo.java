/*
 * Immutable record of one archive entry's path, length and CRC, each set once in the constructor.
 */
package com.qihoo.antivirus.update;

class NzExtractor$NzMetaInfo {
    public final int crc;
    public final int length;
    public final String path;

    public NzExtractor$NzMetaInfo(String path, int length, int crc) {
        this.path = path;
        this.length = length;
        this.crc = crc;
    }
}
