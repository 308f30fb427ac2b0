/*
 * Ten priority constants, i1 to i10, in declaration order.
 */
package unnamed;

public enum EventPriority {

    i1,
    i2,
    i3,
    i4,
    i5,
    i6,
    i7,
    i8,
    i9,
    i10,;
}
