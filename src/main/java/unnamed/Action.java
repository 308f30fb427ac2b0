/*
 * A callback with a single no-argument method that performs some work.
 */
package unnamed;

public interface Action {
	void execute();
}
