/*
 * Declares an empty package-private class that has no members at all.
 */
package unnamed;

class Reserved2 {
}
