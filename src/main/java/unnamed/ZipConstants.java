/*
 * Numeric constants for ZIP handling: masks that turn signed values into unsigned ones, such as (b
 * & BYTE_MASK) turning byte -1 into 255, and small version numbers. The private constructor
 * prevents instances.
 */
package unnamed;

/**
 * Various constants used within ZIP files.
 *
 */
public final class ZipConstants {

    /**
     * Mask for a byte value.
     */
    static final int BYTE_MASK = 0xff;

    static final int VERSION_2 = 2;

    static final int VERSION_4 = 4;

    static final int VERSION_8 = 8;

    static final int VERSION_10 = 10;

    static final int VERSION_20 = 20;

    static final int VERSION_45 = 45;

    /**
     * Mask for a 16 bit short value.
     */
    static final int SHORT_MASK = 0xffff;

    /**
     * Mask for an unsigned integer.
     */
    static final long INT_MASK = 0xffffffffL;

    /**
     * Hide the default constructor, so that this class can't
     * be instantiated from the outside.
     */
    private ZipConstants() {
    }
}
