/*
 * Read access to pid and uid and to whether each was set; PidUid implements it.
 */
package unnamed;

public interface PidUidOrBuilder extends
		aiv {
	boolean hasPid();

	int getPid();

	boolean hasUid();

	int getUid();
}
