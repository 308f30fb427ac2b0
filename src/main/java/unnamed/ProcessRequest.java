/*
 * Immutable request message. It holds a required ProcessChainType cmd (field 1), optional ints pid
 * and uid (fields 2 and 3), an optional string desc (field 4) and an optional nested PidUid
 * reqChain (field 5), with presence kept in bitField0_. a() requires cmd and, when reqChain is
 * present, that reqChain passes its own a(). cmd goes on the wire as its getNumber() value.
 * ProcessRequestBuilder creates instances.
 */
package unnamed;

public final class ProcessRequest extends ahf implements
		ProcessRequestOrBuilder {
	private ProcessRequest(ProcessRequestBuilder builder) {
		super(builder);
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	private ProcessRequest(boolean noInit) {
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	private static final ProcessRequest defaultInstance;

	public static ProcessRequest getDefaultInstance() {
		return defaultInstance;
	}

	public ProcessRequest getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final age getDescriptor() {
		return ProcessProto.processRequestDescriptor;
	}

	@Override
	protected ahq h() {
		return ProcessProto.processRequestFieldAccessorTable;
	}

	/**
	 * Presence bits are 0x1 cmd, 0x2 pid, 0x4 uid, 0x8 desc and 0x10 reqChain.
	 */
	int bitField0_;
	public static final int CMD_FIELD_NUMBER = 1;
	ProcessChainType cmd_;

	public boolean hasCmd() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	/**
	 * On the default instance this returns GET_PROCESS_CHAIN even though hasCmd() is false.
	 */
	public ProcessChainType getCmd() {
		return cmd_;
	}

	public static final int PID_FIELD_NUMBER = 2;
	int pid_;

	public boolean hasPid() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	public int getPid() {
		return pid_;
	}

	public static final int UID_FIELD_NUMBER = 3;
	int uid_;

	public boolean hasUid() {
		return ((bitField0_ & 0x00000004) == 0x00000004);
	}

	public int getUid() {
		return uid_;
	}

	public static final int DESC_FIELD_NUMBER = 4;
	// holds either a String or an add, converted lazily on access
	Object desc_;

	public boolean hasDesc() {
		return ((bitField0_ & 0x00000008) == 0x00000008);
	}

	/**
	 * Decodes the add and keeps the String in its place only when aik.a(bs) is true.
	 */
	public String getDesc() {
		Object ref = desc_;
		if (ref instanceof String) {
			return (String) ref;
		}
		else {
			add bs = (add) ref;
			String s = bs.e();
			if (aik.a(bs)) {
				desc_ = s;
			}
			return s;
		}
	}

	/**
	 * A String is encoded once and the bytes replace it; a(adi) and b() both go through this
	 * getter.
	 */
	private add getDescBytes() {
		Object ref = desc_;
		if (ref instanceof String) {
			add b = add.a((String) ref);
			desc_ = b;
			return b;
		}
		else {
			return (add) ref;
		}
	}

	public static final int REQ_CHAIN_FIELD_NUMBER = 5;
	PidUid reqChain_;

	public boolean hasReqChain() {
		return ((bitField0_ & 0x00000010) == 0x00000010);
	}

	/**
	 * On the default instance this returns PidUid's default instance rather than null.
	 */
	public PidUid getReqChain() {
		return reqChain_;
	}

	/**
	 * Returns the same object as getReqChain(), typed as the read-only interface.
	 */
	public PidUidOrBuilder getReqChainOrBuilder() {
		return reqChain_;
	}

	private void initFields() {
		cmd_ = ProcessChainType.GET_PROCESS_CHAIN;
		pid_ = 0;
		uid_ = 0;
		desc_ = "";
		reqChain_ = PidUid.getDefaultInstance();
	}

	private byte memoizedIsInitialized;

	@Override
	public final boolean a() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) return isInitialized == 1;
		if (!hasCmd()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (hasReqChain()) {
			if (!getReqChain().a()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void a(adi output) throws java.io.IOException {
		// cmd is written through adi.d as its number, and reqChain through output.c as a nested
		// message, in field-number order.
		b();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.d(1, cmd_.getNumber());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.a(2, pid_);
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			output.a(3, uid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			output.a(4, getDescBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			output.c(5, reqChain_);
		}
		c_().a(output);
	}

	private int memoizedSerializedSize;

	@Override
	public int b() {
		// For example, with cmd and reqChain set, the size is adi.j(1, cmd number) + adi.g(5,
		// reqChain_) + c_().b(). The nested message's size comes through adi.g.
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += adi.j(1, cmd_.getNumber());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += adi.g(2, pid_);
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			size += adi.g(3, uid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			size += adi.c(4, getDescBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			size += adi.g(5, reqChain_);
		}
		size += c_().b();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;

	@Override
	protected Object C() {
		return super.C();
	}

	public static ProcessRequest parseFrom(add data)
			throws ain {
		// Returns the builder's buildPartial() result; a() is not called here.
		return ((ProcessRequestBuilder) newBuilder().a(data)).buildPartial();
	}

	public static ProcessRequest parseFrom(add data,
			aha extensionRegistry)
			throws ain {
		return ((ProcessRequestBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static ProcessRequest parseFrom(byte[] data)
			throws ain {
		return ((ProcessRequestBuilder) newBuilder().a(data)).buildPartial();
	}

	public static ProcessRequest parseFrom(byte[] data,
			aha extensionRegistry)
			throws ain {
		return ((ProcessRequestBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static ProcessRequest parseFrom(java.io.InputStream input)
			throws ain {
		return ((ProcessRequestBuilder) newBuilder().a(input)).buildPartial();
	}

	public static ProcessRequest parseFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws ain {
		return ((ProcessRequestBuilder) newBuilder().a(input, extensionRegistry)).buildPartial();
	}

	public static ProcessRequest parseDelimitedFrom(java.io.InputStream input)
			throws java.io.IOException {
		// Returns null when builder.b(input) returns false.
		ProcessRequestBuilder builder = newBuilder();
		if (builder.b(input)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static ProcessRequest parseDelimitedFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws java.io.IOException {
		ProcessRequestBuilder builder = newBuilder();
		if (builder.b(input, extensionRegistry)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static ProcessRequest parseFrom(adh input)
			throws ain {
		return ((ProcessRequestBuilder) newBuilder().a(input)).buildPartial();
	}

	public static ProcessRequest parseFrom(adh input,
			aha extensionRegistry)
			throws ain {
		return newBuilder().e(input, extensionRegistry)
				.buildPartial();
	}

	public static ProcessRequestBuilder newBuilder() {
		return ProcessRequestBuilder.create();
	}

	public ProcessRequestBuilder createBuilder() {
		return newBuilder();
	}

	public static ProcessRequestBuilder newBuilderFrom(ProcessRequest prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public ProcessRequestBuilder toBuilderCopy() {
		return newBuilderFrom(this);
	}

	protected ProcessRequestBuilder newBuilderWithParent(ahk parent) {
		ProcessRequestBuilder builder = new ProcessRequestBuilder(parent);
		return builder;
	}

	static {
		// The default instance has cmd GET_PROCESS_CHAIN, zero ints, an empty desc and the default
		// PidUid, with no presence bits set.
		defaultInstance = new ProcessRequest(true);
		defaultInstance.initFields();
	}

	@Override
	public air H() {
		return createBuilder();
	}

	@Override
	public ait I() {
		return toBuilderCopy();
	}

	@Override
	public ait J() {
		return createBuilder();
	}

	@Override
	public ais K() {
		return getDefaultInstanceForType();
	}

	@Override
	public aiq L() {
		return getDefaultInstanceForType();
	}

	@Override
	public air a_() {
		return toBuilderCopy();
	}

	@Override
	protected air b(ahk parent) {
		return newBuilderWithParent(parent);
	}
}
