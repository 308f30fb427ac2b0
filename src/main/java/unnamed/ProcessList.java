/*
 * Immutable message holding a required int result (field 1, bit 0x1) and a repeated list of
 * ProcessInfo records (field 2). The list accessors return the stored info_ list itself and index
 * into it with casts. a() requires result to be present and every listed ProcessInfo to pass its
 * own a(). Writing and sizing emit result if present and then each element as field 2, in list
 * order. ProcessListBuilder creates instances.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ProcessList extends ahf implements
		ProcessListOrBuilder {
	private ProcessList(ProcessListBuilder builder) {
		super(builder);
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	private ProcessList(boolean noInit) {
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
	}

	private static final ProcessList defaultInstance;

	public static ProcessList getDefaultInstance() {
		return defaultInstance;
	}

	public ProcessList getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final age getDescriptor() {
		return ProcessProto.processListDescriptor;
	}

	@Override
	protected ahq h() {
		return ProcessProto.processListFieldAccessorTable;
	}

	int bitField0_;
	public static final int RESULT_FIELD_NUMBER = 1;
	int result_;

	public boolean hasResult() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}

	public int getResult() {
		return result_;
	}

	public static final int INFO_FIELD_NUMBER = 2;
	/**
	 * This is a raw List with no presence bit, and an empty list is the unset state. Elements are
	 * cast on access, so an element of another type fails with ClassCastException at that point.
	 */
	List info_;

	public List getInfoList() {
		// Returns info_ itself, and both list getters return that same object.
		return info_;
	}

	public List getInfoOrBuilderList() {
		return info_;
	}

	public int getInfoCount() {
		return info_.size();
	}

	public ProcessInfo getInfo(int index) {
		// As with List.get, an index outside 0 to getInfoCount()-1 throws.
		return (ProcessInfo) info_.get(index);
	}

	public ProcessInfoOrBuilder getInfoOrBuilder(
			int index) {
		return (ProcessInfoOrBuilder) info_.get(index);
	}

	private void initFields() {
		result_ = 0;
		// Starts as Collections.emptyList(), so the default instance has zero records.
		info_ = Collections.emptyList();
	}

	private byte memoizedIsInitialized;

	@Override
	public final boolean a() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) return isInitialized == 1;
		if (!hasResult()) {
			memoizedIsInitialized = 0;
			return false;
		}
		for (int i = 0; i < getInfoCount(); i++) {
			if (!getInfo(i).a()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void a(adi output) throws java.io.IOException {
		b();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.a(1, result_);
		}
		// Each element is written as field 2, in list order; an empty list writes nothing for this
		// field.
		for (int i = 0; i < info_.size(); i++) {
			output.c(2, (ais) info_.get(i));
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
			// Each element adds adi.g(2, element). With two records, the size is the result term
			// plus two element terms plus c_().b().
			size += adi.g(1, result_);
		}
		for (int i = 0; i < info_.size(); i++) {
			size += adi.g(2, (ais) info_.get(i));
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

	public static ProcessList parseFrom(add data)
			throws ain {
		// Returns the builder's buildPartial() result without calling a() here.
		return ((ProcessListBuilder) newBuilder().a(data)).buildPartial();
	}

	public static ProcessList parseFrom(add data,
			aha extensionRegistry)
			throws ain {
		return ((ProcessListBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static ProcessList parseFrom(byte[] data)
			throws ain {
		return ((ProcessListBuilder) newBuilder().a(data)).buildPartial();
	}

	public static ProcessList parseFrom(byte[] data,
			aha extensionRegistry)
			throws ain {
		return ((ProcessListBuilder) newBuilder().a(data, extensionRegistry)).buildPartial();
	}

	public static ProcessList parseFrom(java.io.InputStream input)
			throws ain {
		return ((ProcessListBuilder) newBuilder().a(input)).buildPartial();
	}

	public static ProcessList parseFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws ain {
		return ((ProcessListBuilder) newBuilder().a(input, extensionRegistry)).buildPartial();
	}

	public static ProcessList parseDelimitedFrom(java.io.InputStream input)
			throws java.io.IOException {
		// Returns null when builder.b(input) returns false.
		ProcessListBuilder builder = newBuilder();
		if (builder.b(input)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static ProcessList parseDelimitedFrom(java.io.InputStream input,
			aha extensionRegistry)
			throws java.io.IOException {
		ProcessListBuilder builder = newBuilder();
		if (builder.b(input, extensionRegistry)) {
			return builder.buildPartial();
		}
		else {
			return null;
		}
	}

	public static ProcessList parseFrom(adh input)
			throws ain {
		return ((ProcessListBuilder) newBuilder().a(input)).buildPartial();
	}

	public static ProcessList parseFrom(adh input,
			aha extensionRegistry)
			throws ain {
		return newBuilder().e(input, extensionRegistry)
				.buildPartial();
	}

	public static ProcessListBuilder newBuilder() {
		return ProcessListBuilder.create();
	}

	public ProcessListBuilder createBuilder() {
		return newBuilder();
	}

	public static ProcessListBuilder newBuilderFrom(ProcessList prototype) {
		return newBuilder().mergeFrom(prototype);
	}

	public ProcessListBuilder toBuilderCopy() {
		return newBuilderFrom(this);
	}

	protected ProcessListBuilder newBuilderWithParent(ahk parent) {
		ProcessListBuilder builder = new ProcessListBuilder(parent);
		return builder;
	}

	static {
		// The default instance has result 0, no presence bit and an empty list.
		defaultInstance = new ProcessList(true);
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
