/*
 * Fills ProcessProto's static descriptor and accessor-table fields from the root ago it is given.
 * It keeps the root, takes the message descriptors at positions 0 to 3 of its e() list, and builds
 * one ahq for each message from that descriptor, the field names, and the message and builder
 * classes.
 */
package unnamed;

final class DescriptorAssigner implements agp {

	@Override
	public agw a(ago root) {
		// This is set before the lookups below because ProcessProto.getDescriptor() returns this
		// field. Each name array lists its message's fields in field-number order, and positions 0
		// to 3 pair with PidUid, ProcessRequest, ProcessInfo and ProcessList.
		ProcessProto.fileDescriptor = root;
		ProcessProto.pidUidDescriptor =
				(age) ProcessProto.getDescriptor().e().get(0);
		ProcessProto.pidUidFieldAccessorTable = new ahq(
				ProcessProto.pidUidDescriptor, new String[] { "Pid", "Uid", },
				PidUid.class, PidUidBuilder.class);
		ProcessProto.processRequestDescriptor =
				(age) ProcessProto.getDescriptor().e().get(1);
		ProcessProto.processRequestFieldAccessorTable = new ahq(
				ProcessProto.processRequestDescriptor, new String[] { "Cmd",
						"Pid", "Uid", "Desc", "ReqChain", }, ProcessRequest.class,
				ProcessRequestBuilder.class);
		ProcessProto.processInfoDescriptor =
				(age) ProcessProto.getDescriptor().e().get(2);
		ProcessProto.processInfoFieldAccessorTable = new ahq(
				ProcessProto.processInfoDescriptor, new String[] { "Pid", "Uid",
						"Ppid", "Name", "Path", "Sha1", }, ProcessInfo.class,
				ProcessInfoBuilder.class);
		ProcessProto.processListDescriptor =
				(age) ProcessProto.getDescriptor().e().get(3);
		ProcessProto.processListFieldAccessorTable = new ahq(
				ProcessProto.processListDescriptor, new String[] { "Result",
						"Info", }, ProcessList.class, ProcessListBuilder.class);
		return null;
	}

}
