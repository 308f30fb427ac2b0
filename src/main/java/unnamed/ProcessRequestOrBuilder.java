/*
 * Read access to the request's five fields and their presence flags, with reqChain also offered as
 * a PidUidOrBuilder; ProcessRequest implements it.
 */
package unnamed;

public interface ProcessRequestOrBuilder extends
		aiv {
	boolean hasCmd();

	ProcessChainType getCmd();

	boolean hasPid();

	int getPid();

	boolean hasUid();

	int getUid();

	boolean hasDesc();

	String getDesc();

	boolean hasReqChain();

	PidUid getReqChain();

	PidUidOrBuilder getReqChainOrBuilder();
}
