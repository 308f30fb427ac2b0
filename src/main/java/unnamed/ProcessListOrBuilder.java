/*
 * Read access to the result code and to the ProcessInfo list, as a whole, by count or by index.
 */
package unnamed;

import java.util.List;

public interface ProcessListOrBuilder extends
		aiv {
	boolean hasResult();

	int getResult();

	List getInfoList();

	ProcessInfo getInfo(int index);

	int getInfoCount();

	List getInfoOrBuilderList();

	ProcessInfoOrBuilder getInfoOrBuilder(
			int index);
}
