/*
 * Read access to the six process fields and their presence flags; ProcessInfo implements it.
 */
package unnamed;

public interface ProcessInfoOrBuilder extends
		aiv {
	boolean hasPid();

	int getPid();

	boolean hasUid();

	int getUid();

	boolean hasPpid();

	int getPpid();

	boolean hasName();

	String getName();

	boolean hasPath();

	String getPath();

	boolean hasSha1();

	String getSha1();
}
