/*
 * Immutable message with two required ints, pid (field 1) and uid (field 2), whose presence is
 * tracked in bitField0_. PidUidBuilder creates instances through the parseFrom and builder
 * methods. a() checks that both fields are present, b() computes and caches the encoded size, and
 * a(adi) writes only the fields that are present. The descriptor and accessor table are read from
 * ProcessProto's static fields, which DescriptorAssigner sets.
 */
package unnamed;

public final class PidUid extends ahf implements
		PidUidOrBuilder {
	private PidUid(PidUidBuilder builder) {
		super(builder);
		// A value of -1 marks both caches as not yet computed, and a() and b() fill them on first
		// use.
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	/**
	 * Only the static block calls this constructor, to make the default instance; the boolean is
	 * ignored and no builder is involved.
	 */
	private PidUid(boolean noInit) {
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	private static final PidUid defaultInstance;

	public static PidUid getDefaultInstance() {
		return defaultInstance;
	}

	public PidUid getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final age getDescriptor() {
		return ProcessProto.pidUidDescriptor;
	}

	@Override
	protected ahq h() {
		return ProcessProto.pidUidFieldAccessorTable;
	}

	/**
	 * Bit 0x1 marks pid as set and bit 0x2 marks uid as set; the getters return the stored value
	 * (0 by default) whether or not the bit is set.
	 */
	int bitField0_;
	public static final int PID_FIELD_NUMBER = 1;
	int pid_;

	public boolean hasPid() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	public int getPid() {
		return pid_;
	}

	public static final int UID_FIELD_NUMBER = 2;
	int uid_;

	public boolean hasUid() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}

	public int getUid() {
		return uid_;
	}

	private void initFields() {
		pid_ = 0;
		uid_ = 0;
	}

	private byte memoizedIsInitialized;

	@Override
	public final boolean a() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) return isInitialized == 1;
		if (!hasPid()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (!hasUid()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void a(adi output) throws java.io.IOException {
		// b() runs first and fills the size cache before any bytes are written; fields follow in
		// field-number order, and then whatever c_() writes is appended.
		b();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.a(1, pid_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.a(2, uid_);
		}
		c_().a(output);
	}

	private int memoizedSerializedSize;

	@Override
	public int b() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += adi.g(1, pid_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += adi.g(2, uid_);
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

	public static PidUid parseFrom(add data)
			throws ain {
		// Each parseFrom merges the input into a fresh builder and returns its buildPartial()
		// result; a() is not called on this path.
		return ((PidUidBuilder) newBuilder().a(data)).buildPartial();
	}

	public static PidUid parseFrom(add data,
			aha extensionRegistry)
			throws ain {
		return ((PidUidBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static PidUid parseFrom(byte[] data)
			throws ain {
		return ((PidUidBuilder) newBuilder().a(data)).buildPartial();
	}

	public static PidUid parseFrom(byte[] data,
			aha extensionRegistry)
			throws ain {
		return ((PidUidBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static PidUid parseFrom(java.io.InputStream input)
			throws ain {
		return ((PidUidBuilder) newBuilder().a(input)).buildPartial();
	}

	public static PidUid parseFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws ain {
		return ((PidUidBuilder) newBuilder().a(input, extensionRegistry)).buildPartial();
	}

	/**
	 * Returns null when builder.b(input) reports false; otherwise returns the message built from
	 * what was read.
	 */
	public static PidUid parseDelimitedFrom(java.io.InputStream input)
			throws java.io.IOException {
		PidUidBuilder builder = newBuilder();
		if (builder.b(input)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static PidUid parseDelimitedFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws java.io.IOException {
		PidUidBuilder builder = newBuilder();
		if (builder.b(input, extensionRegistry)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static PidUid parseFrom(adh input)
			throws ain {
		return ((PidUidBuilder) newBuilder().a(input)).buildPartial();
	}

	public static PidUid parseFrom(adh input,
			aha extensionRegistry)
			throws ain {
		return newBuilder().e(input, extensionRegistry)
				.buildPartial();
	}

	public static PidUidBuilder newBuilder() {
		return PidUidBuilder.create();
	}

	public PidUidBuilder createBuilder() {
		return newBuilder();
	}

	/**
	 * Starts from an empty builder and merges the prototype's values into it.
	 */
	public static PidUidBuilder newBuilderFrom(PidUid prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public PidUidBuilder toBuilderCopy() {
		return newBuilderFrom(this);
	}

	protected PidUidBuilder newBuilderWithParent(ahk parent) {
		PidUidBuilder builder = new PidUidBuilder(parent);
		return builder;
	}

	static {
		// The default instance is built without a builder and then given initFields(), so pid and
		// uid are 0 and no presence bit is set.
		defaultInstance = new PidUid(true);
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
