/*
 * Immutable record of one process: three required ints (pid, uid and ppid, fields 1 to 3) and
 * three optional strings (name, path and sha1, fields 4 to 6), with presence kept in bitField0_.
 * Each string field holds either a String or an add and switches form on demand. The public
 * getters decode to String, and the private byte getters encode to add for writing and sizing. a()
 * requires only the three ints, and b() and a(adi) cover the present fields in number order.
 * Parsing and building go through ProcessInfoBuilder.
 */
package unnamed;

public final class ProcessInfo extends ahf implements
		ProcessInfoOrBuilder {
	private ProcessInfo(ProcessInfoBuilder builder) {
		super(builder);
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	private ProcessInfo(boolean noInit) {
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	private static final ProcessInfo defaultInstance;

	public static ProcessInfo getDefaultInstance() {
		return defaultInstance;
	}

	public ProcessInfo getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final age getDescriptor() {
		return ProcessProto.processInfoDescriptor;
	}

	@Override
	protected ahq h() {
		return ProcessProto.processInfoFieldAccessorTable;
	}

	/**
	 * Presence bits are 0x1 pid, 0x2 uid, 0x4 ppid, 0x8 name, 0x10 path and 0x20 sha1.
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

	public static final int PPID_FIELD_NUMBER = 3;
	int ppid_;

	public boolean hasPpid() {
		return ((bitField0_ & 0x00000004) == 0x00000004);
	}

	public int getPpid() {
		return ppid_;
	}

	public static final int NAME_FIELD_NUMBER = 4;
	// holds either a String or an add, converted lazily on access
	Object name_;

	public boolean hasName() {
		return ((bitField0_ & 0x00000008) == 0x00000008);
	}

	/**
	 * Decodes the add with e() and stores the String in its place only when aik.a(bs) is true;
	 * otherwise every call decodes again.
	 */
	public String getName() {
		Object ref = name_;
		if (ref instanceof String) {
			return (String) ref;
		}
		else {
			add bs = (add) ref;
			String s = bs.e();
			if (aik.a(bs)) {
				name_ = s;
			}
			return s;
		}
	}

	/**
	 * A String is encoded once with add.a and the result replaces it, so later writes and size
	 * counts reuse those bytes. A field can switch back and forth between forms as both kinds of
	 * getter are used.
	 */
	private add getNameBytes() {
		Object ref = name_;
		if (ref instanceof String) {
			add b = add.a((String) ref);
			name_ = b;
			return b;
		}
		else {
			return (add) ref;
		}
	}

	public static final int PATH_FIELD_NUMBER = 5;
	// holds either a String or an add, converted lazily on access
	Object path_;

	public boolean hasPath() {
		return ((bitField0_ & 0x00000010) == 0x00000010);
	}

	/**
	 * Handles path_ the same way as name_, including the aik.a check before caching the String.
	 */
	public String getPath() {
		Object ref = path_;
		if (ref instanceof String) {
			return (String) ref;
		}
		else {
			add bs = (add) ref;
			String s = bs.e();
			if (aik.a(bs)) {
				path_ = s;
			}
			return s;
		}
	}

	private add getPathBytes() {
		Object ref = path_;
		if (ref instanceof String) {
			add b = add.a((String) ref);
			path_ = b;
			return b;
		}
		else {
			return (add) ref;
		}
	}

	public static final int SHA1_FIELD_NUMBER = 6;
	// holds either a String or an add, converted lazily on access
	Object sha1_;

	public boolean hasSha1() {
		return ((bitField0_ & 0x00000020) == 0x00000020);
	}

	/**
	 * Handles sha1_ the same way, converting between String and add.
	 */
	public String getSha1() {
		Object ref = sha1_;
		if (ref instanceof String) {
			return (String) ref;
		}
		else {
			add bs = (add) ref;
			String s = bs.e();
			if (aik.a(bs)) {
				sha1_ = s;
			}
			return s;
		}
	}

	private add getSha1Bytes() {
		Object ref = sha1_;
		if (ref instanceof String) {
			add b = add.a((String) ref);
			sha1_ = b;
			return b;
		}
		else {
			return (add) ref;
		}
	}

	/**
	 * Sets the defaults used by the default instance: zero ints and empty Strings, with all
	 * presence bits left clear.
	 */
	private void initFields() {
		pid_ = 0;
		uid_ = 0;
		ppid_ = 0;
		name_ = "";
		path_ = "";
		sha1_ = "";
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
		if (!hasPpid()) {
			memoizedIsInitialized = 0;
			return false;
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void a(adi output) throws java.io.IOException {
		// Strings are written from their add form, which converts any field still holding a String
		// into bytes as a side effect.
		b();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.a(1, pid_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.a(2, uid_);
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			output.a(3, ppid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			output.a(4, getNameBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			output.a(5, getPathBytes());
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			output.a(6, getSha1Bytes());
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
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			size += adi.g(3, ppid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			size += adi.c(4, getNameBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			size += adi.c(5, getPathBytes());
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			size += adi.c(6, getSha1Bytes());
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

	public static ProcessInfo parseFrom(add data)
			throws ain {
		// Returns the builder's buildPartial() result, so a() is not checked here.
		return ((ProcessInfoBuilder) newBuilder().a(data)).buildPartial();
	}

	public static ProcessInfo parseFrom(add data,
			aha extensionRegistry)
			throws ain {
		return ((ProcessInfoBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static ProcessInfo parseFrom(byte[] data)
			throws ain {
		return ((ProcessInfoBuilder) newBuilder().a(data)).buildPartial();
	}

	public static ProcessInfo parseFrom(byte[] data,
			aha extensionRegistry)
			throws ain {
		return ((ProcessInfoBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static ProcessInfo parseFrom(java.io.InputStream input)
			throws ain {
		return ((ProcessInfoBuilder) newBuilder().a(input)).buildPartial();
	}

	public static ProcessInfo parseFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws ain {
		return ((ProcessInfoBuilder) newBuilder().a(input, extensionRegistry)).buildPartial();
	}

	public static ProcessInfo parseDelimitedFrom(java.io.InputStream input)
			throws java.io.IOException {
		// Returns null when builder.b(input) returns false.
		ProcessInfoBuilder builder = newBuilder();
		if (builder.b(input)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static ProcessInfo parseDelimitedFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws java.io.IOException {
		ProcessInfoBuilder builder = newBuilder();
		if (builder.b(input, extensionRegistry)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static ProcessInfo parseFrom(adh input)
			throws ain {
		return ((ProcessInfoBuilder) newBuilder().a(input)).buildPartial();
	}

	public static ProcessInfo parseFrom(adh input,
			aha extensionRegistry)
			throws ain {
		return newBuilder().e(input, extensionRegistry)
				.buildPartial();
	}

	public static ProcessInfoBuilder newBuilder() {
		return ProcessInfoBuilder.create();
	}

	public ProcessInfoBuilder createBuilder() {
		return newBuilder();
	}

	public static ProcessInfoBuilder newBuilderFrom(ProcessInfo prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public ProcessInfoBuilder toBuilderCopy() {
		return newBuilderFrom(this);
	}

	protected ProcessInfoBuilder newBuilderWithParent(ahk parent) {
		ProcessInfoBuilder builder = new ProcessInfoBuilder(parent);
		return builder;
	}

	static {
		// The default instance has zero ints, empty strings and no presence bits set.
		defaultInstance = new ProcessInfo(true);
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
