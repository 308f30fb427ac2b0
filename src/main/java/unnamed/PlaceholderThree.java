/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package unnamed;

class PlaceholderThree {}
