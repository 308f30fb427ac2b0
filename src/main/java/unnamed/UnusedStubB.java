/*
 * A package-private empty class with no fields or methods.
 */
package unnamed;

class UnusedStubB
{
}
