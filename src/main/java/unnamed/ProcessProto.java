/*
 * Holds the shared descriptors and ahq accessor tables that PidUid, ProcessRequest, ProcessInfo
 * and ProcessList read through getDescriptor() and h(). The static block hands data, an empty ago
 * array and a DescriptorAssigner to ago.a; the assigner's a method is what sets these fields.
 */
package unnamed;

public final class ProcessProto {
	private ProcessProto() {
	}

	public static void registerAllExtensions(agw registry) {
	}

	public static ago getDescriptor() {
		return fileDescriptor;
	}

	static age pidUidDescriptor;
	static ahq pidUidFieldAccessorTable;
	static age processRequestDescriptor;
	static ahq processRequestFieldAccessorTable;
	static age processInfoDescriptor;
	static ahq processInfoFieldAccessorTable;
	static age processListDescriptor;
	static ahq processListFieldAccessorTable;
	static ago fileDescriptor;
	static {
		String[] descriptorData = { "", ""
		};
		DescriptorAssigner assigner = new DescriptorAssigner();
		ago.a(descriptorData, new ago[] {

		}, assigner);
	}
}
