/*
 * Immutable protobuf message for one process record: required int32 pid, uid and ppid (fields 1 to
 * 3) and optional strings name, path and sha1 (fields 4 to 6), with one presence bit per field in
 * bitField0_. Apart from the default instance, instances come only from the nested Builder.
 * Setters or the stream parser fill the builder's fields and bits, buildPartial copies them into a
 * new message, and build or buildParsed reject a result that lacks a required field. The message
 * writes only fields whose bit is set and memoises its size and initialisation state. Each string
 * is held as either a String or a UTF-8 ByteString and is converted lazily to whichever form is
 * asked for.
 */
package com.qihoo.mkiller.daemon.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

import com.google.protobuf.ByteString;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * Descriptor and reflection tables live in msg, so the first call to getDescriptor or
 * internalGetFieldAccessorTable initialises that class; the static block here does not touch it.
 */
public final class msg$ProcessChainInfo extends GeneratedMessage
		implements msg$ProcessChainInfoOrBuilder {
	// Use ProcessChainInfo.newBuilder() to construct.
	private msg$ProcessChainInfo(msg$ProcessChainInfo.Builder builder) {
		// The base class takes the builder's unknown fields, so fields parsed but not recognised
		// survive into the built message.
		super(builder);
	}
	/**
	 * Only the static block uses this constructor, and every field stays at its Java default until
	 * initFields runs.
	 */
	private msg$ProcessChainInfo(boolean noInit) {}

	/**
	 * Shared instance with every presence bit clear. Builder.mergeFrom compares against it by
	 * identity to skip empty merges, and the builders' clear methods for the string fields read
	 * their empty defaults from it.
	 */
	private static final msg$ProcessChainInfo defaultInstance;
	public static msg$ProcessChainInfo getDefaultInstance() {
		return defaultInstance;
	}

	public msg$ProcessChainInfo getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final Descriptors.Descriptor
	getDescriptor() {
		return msg.internal_static_ProcessChainInfo_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable
	internalGetFieldAccessorTable() {
		return msg.internal_static_ProcessChainInfo_fieldAccessorTable;
	}

	/**
	 * Presence bits in field-number order: 0x01 pid, 0x02 uid, 0x04 ppid, 0x08 name, 0x10 path,
	 * 0x20 sha1. A clear bit means the getter returns the initFields default and the field is not
	 * serialised. It is package-private so Builder.buildPartial can assign it directly.
	 */
	int bitField0_;
	// required int32 pid = 1;
	public static final int PID_FIELD_NUMBER = 1;
	int pid_;
	public boolean hasPid() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}
	/**
	 * Returns 0 when unset, so only hasPid tells an explicit 0 apart from an absent value.
	 */
	public int getPid() {
		return pid_;
	}

	// required int32 uid = 2;
	public static final int UID_FIELD_NUMBER = 2;
	int uid_;
	public boolean hasUid() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}
	public int getUid() {
		return uid_;
	}

	// required int32 ppid = 3;
	public static final int PPID_FIELD_NUMBER = 3;
	int ppid_;
	public boolean hasPpid() {
		return ((bitField0_ & 0x00000004) == 0x00000004);
	}
	public int getPpid() {
		return ppid_;
	}

	// optional string name = 4;
	public static final int NAME_FIELD_NUMBER = 4;
	/**
	 * Holds a String (from the builder, or after a valid decode) or a ByteString read from the
	 * wire; getName and getNameBytes each replace it with the form they produce.
	 */
	Object name_;
	public boolean hasName() {
		return ((bitField0_ & 0x00000008) == 0x00000008);
	}
	/**
	 * Decodes the bytes on every call until they prove valid UTF-8. Only then does the String
	 * replace them, so malformed input keeps its original bytes for re-serialisation while callers
	 * still get the lossy decoded text.
	 */
	public String getName() {
		Object ref = name_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs =
					(ByteString) ref;
			String s = bs.toStringUtf8();
			if (Internal.isValidUtf8(bs)) {
				name_ = s;
			}
			return s;
		}
	}
	/**
	 * Encodes a String to UTF-8 once and caches the bytes, so getSerializedSize followed by
	 * writeTo does not encode twice.
	 */
	private ByteString getNameBytes() {
		Object ref = name_;
		if (ref instanceof String) {
			ByteString b =
					ByteString.copyFromUtf8((String) ref);
			name_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// optional string path = 5;
	public static final int PATH_FIELD_NUMBER = 5;
	Object path_;
	public boolean hasPath() {
		return ((bitField0_ & 0x00000010) == 0x00000010);
	}
	/**
	 * Same String and ByteString caching as getName, applied to path_.
	 */
	public String getPath() {
		Object ref = path_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs =
					(ByteString) ref;
			String s = bs.toStringUtf8();
			if (Internal.isValidUtf8(bs)) {
				path_ = s;
			}
			return s;
		}
	}
	private ByteString getPathBytes() {
		Object ref = path_;
		if (ref instanceof String) {
			ByteString b =
					ByteString.copyFromUtf8((String) ref);
			path_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// optional string sha1 = 6;
	public static final int SHA1_FIELD_NUMBER = 6;
	/**
	 * Same dual representation as name_, for field 6.
	 */
	Object sha1_;
	public boolean hasSha1() {
		return ((bitField0_ & 0x00000020) == 0x00000020);
	}
	public String getSha1() {
		Object ref = sha1_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs =
					(ByteString) ref;
			String s = bs.toStringUtf8();
			if (Internal.isValidUtf8(bs)) {
				sha1_ = s;
			}
			return s;
		}
	}
	private ByteString getSha1Bytes() {
		Object ref = sha1_;
		if (ref instanceof String) {
			ByteString b =
					ByteString.copyFromUtf8((String) ref);
			sha1_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	/**
	 * Sets the values the default instance reports. Other instances get theirs from buildPartial,
	 * which assigns every field whether or not its bit is set.
	 */
	private void initFields() {
		pid_ = 0;
		uid_ = 0;
		ppid_ = 0;
		name_ = "";
		path_ = "";
		sha1_ = "";
	}
	/**
	 * -1 means not yet computed, 0 means a required field is missing, and 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Only pid, uid and ppid are required. For example, a message with pid and uid but no ppid
	 * returns false, and Builder.build would throw for it.
	 */
	public final boolean isInitialized() {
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

	/**
	 * getSerializedSize runs first, so the size is memoised and the string fields are already in
	 * ByteString form before writing. Fields go out in field-number order, followed by unknown
	 * fields kept from parsing.
	 */
	public void writeTo(CodedOutputStream output)
			throws IOException {
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeInt32(1, pid_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeInt32(2, uid_);
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			output.writeInt32(3, ppid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			output.writeBytes(4, getNameBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			output.writeBytes(5, getPathBytes());
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			output.writeBytes(6, getSha1Bytes());
		}
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;
	/**
	 * Each int32 costs one tag byte plus its varint, and a negative value is sign-extended to ten
	 * bytes. Example: pid 1234, uid 0, ppid 1 and name "abc" give (1+2)+(1+1)+(1+1)+(1+1+3) = 12
	 * bytes.
	 */
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream
					.computeInt32Size(1, pid_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream
					.computeInt32Size(2, uid_);
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			size += CodedOutputStream
					.computeInt32Size(3, ppid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			size += CodedOutputStream
					.computeBytesSize(4, getNameBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			size += CodedOutputStream
					.computeBytesSize(5, getPathBytes());
		}
		if (((bitField0_ & 0x00000020) == 0x00000020)) {
			size += CodedOutputStream
					.computeBytesSize(6, getSha1Bytes());
		}
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;
	/**
	 * Java serialization is delegated to the base class's replacement object rather than these
	 * fields.
	 */
	@Override
	protected Object writeReplace()
			throws ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Every parseFrom overload merges into a fresh builder and ends in buildParsed, so input
	 * missing pid, uid or ppid throws InvalidProtocolBufferException instead of yielding a partial
	 * message.
	 */
	public static msg$ProcessChainInfo parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainInfo parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainInfo parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainInfo parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainInfo parseFrom(InputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainInfo parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
				.buildParsed();
	}
	/**
	 * Reads a varint length prefix and then that many bytes. It returns null when the stream is
	 * already at its end before the prefix, and it throws when a record is read but lacks a
	 * required field.
	 */
	public static msg$ProcessChainInfo parseDelimitedFrom(InputStream input)
			throws IOException {
		Builder builder = newBuilder();
		if (builder.mergeDelimitedFrom(input)) {
			return builder.buildParsed();
		} else {
			return null;
		}
	}
	public static msg$ProcessChainInfo parseDelimitedFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		Builder builder = newBuilder();
		if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
			return builder.buildParsed();
		} else {
			return null;
		}
	}
	public static msg$ProcessChainInfo parseFrom(
			CodedInputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainInfo parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return newBuilder().mergeFrom(input, extensionRegistry)
				.buildParsed();
	}

	/**
	 * A new builder has no field set; newBuilder(prototype) and toBuilder copy only the
	 * prototype's set fields plus its unknown fields.
	 */
	public static Builder newBuilder() { return Builder.create(); }
	public Builder newBuilderForType() { return newBuilder(); }
	public static Builder newBuilder(msg$ProcessChainInfo prototype) {
		return newBuilder().mergeFrom(prototype);
	}
	public Builder toBuilder() { return newBuilder(this); }

	/**
	 * Used when this message is edited as part of an enclosing builder, which the parent link lets
	 * this builder notify on change.
	 */
	@Override
	protected Builder newBuilderForType(
			GeneratedMessage.BuilderParent parent) {
		Builder builder = new Builder(parent);
		return builder;
	}
	/**
	 * The builder keeps its own field copies and presence bits. Built messages receive values, not
	 * the builder itself, and the strings handed over are immutable objects.
	 */
	public static final class Builder extends
			GeneratedMessage.Builder<Builder>
			implements msg$ProcessChainInfoOrBuilder {
		public static final Descriptors.Descriptor
		getDescriptor() {
			return msg.internal_static_ProcessChainInfo_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable
		internalGetFieldAccessorTable() {
			return msg.internal_static_ProcessChainInfo_fieldAccessorTable;
		}

		// Construct using msg.ProcessChainInfo.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(GeneratedMessage.BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		/**
		 * Empty because no field here is message-typed and would need a nested field builder.
		 */
		private void maybeForceBuilderInitialization() {
		}
		private static Builder create() {
			return new Builder();
		}

		/**
		 * The base class drops unknown fields first; then each field returns to its initFields
		 * default and its bit is cleared.
		 */
		public Builder clear() {
			super.clear();
			pid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000001);
			uid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000002);
			ppid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000004);
			name_ = "";
			bitField0_ = (bitField0_ & ~0x00000008);
			path_ = "";
			bitField0_ = (bitField0_ & ~0x00000010);
			sha1_ = "";
			bitField0_ = (bitField0_ & ~0x00000020);
			return this;
		}

		/**
		 * Goes through buildPartial so cloning an incomplete builder does not throw.
		 */
		public Builder clone() {
			return create().mergeFrom(buildPartial());
		}

		public Descriptors.Descriptor
		getDescriptorForType() {
			return msg$ProcessChainInfo.getDescriptor();
		}

		public msg$ProcessChainInfo getDefaultInstanceForType() {
			return msg$ProcessChainInfo.getDefaultInstance();
		}

		/**
		 * Throws the unchecked UninitializedMessageException when pid, uid or ppid is unset;
		 * buildPartial skips this check.
		 */
		public msg$ProcessChainInfo build() {
			msg$ProcessChainInfo result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		/**
		 * Same check as build, but converted to the checked InvalidProtocolBufferException that
		 * the parse methods declare.
		 */
		private msg$ProcessChainInfo buildParsed()
				throws InvalidProtocolBufferException {
			msg$ProcessChainInfo result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(
						result).asInvalidProtocolBufferException();
			}
			return result;
		}

		/**
		 * Copies every value even when its bit is clear, then gives the result the builder's bits.
		 * onBuilt lets the base class mark the builder clean for parent-change tracking.
		 */
		public msg$ProcessChainInfo buildPartial() {
			msg$ProcessChainInfo result = new msg$ProcessChainInfo(this);
			int from_bitField0_ = bitField0_;
			int to_bitField0_ = 0;
			if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
				to_bitField0_ |= 0x00000001;
			}
			result.pid_ = pid_;
			if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
				to_bitField0_ |= 0x00000002;
			}
			result.uid_ = uid_;
			if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
				to_bitField0_ |= 0x00000004;
			}
			result.ppid_ = ppid_;
			if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
				to_bitField0_ |= 0x00000008;
			}
			result.name_ = name_;
			if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
				to_bitField0_ |= 0x00000010;
			}
			result.path_ = path_;
			if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
				to_bitField0_ |= 0x00000020;
			}
			result.sha1_ = sha1_;
			result.bitField0_ = to_bitField0_;
			onBuilt();
			return result;
		}

		/**
		 * Other message types are left to the base class's reflective merge.
		 */
		public Builder mergeFrom(Message other) {
			if (other instanceof msg$ProcessChainInfo) {
				return mergeFrom((msg$ProcessChainInfo)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		/**
		 * Fields set in other overwrite this builder's values, and fields unset in other are left
		 * alone. Example: merging {pid 5} into {pid 3, uid 7} gives pid 5, uid 7. The identity
		 * check skips the default instance, which has nothing set.
		 */
		public Builder mergeFrom(msg$ProcessChainInfo other) {
			if (other == msg$ProcessChainInfo.getDefaultInstance()) return this;
			if (other.hasPid()) {
				setPid(other.getPid());
			}
			if (other.hasUid()) {
				setUid(other.getUid());
			}
			if (other.hasPpid()) {
				setPpid(other.getPpid());
			}
			if (other.hasName()) {
				setName(other.getName());
			}
			if (other.hasPath()) {
				setPath(other.getPath());
			}
			if (other.hasSha1()) {
				setSha1(other.getSha1());
			}
			this.mergeUnknownFields(other.getUnknownFields());
			return this;
		}

		/**
		 * Not memoised, because builder fields keep changing.
		 */
		public final boolean isInitialized() {
			if (!hasPid()) {

				return false;
			}
			if (!hasUid()) {

				return false;
			}
			if (!hasPpid()) {

				return false;
			}
			return true;
		}

		/**
		 * Loops until readTag returns 0 at end of input or parseUnknownField reports an end-group
		 * tag. A tag is the field number shifted left three bits plus the wire type, so 8, 16 and
		 * 24 are varint fields 1 to 3, and 34, 42 and 50 are length-delimited fields 4 to 6. A
		 * known number arriving with another wire type gives a different tag and lands in the
		 * unknown set. A repeated tag overwrites the earlier value.
		 */
		public Builder mergeFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			// Starts from the unknown fields already on this builder, so merging keeps them.
			UnknownFieldSet.Builder unknownFieldsCodedBuilder = UnknownFieldSet.newBuilder(this.getUnknownFields());
			while (true) {
				int tag = input.readTag();
				switch (tag) {
					case 0:
						this.setUnknownFields(unknownFieldsCodedBuilder.build());
						onChanged();
						return this;
					default: {
						if (!parseUnknownField(input, unknownFieldsCodedBuilder,
								extensionRegistry, tag)) {
							this.setUnknownFields(unknownFieldsCodedBuilder.build());
							onChanged();
							return this;
						}
						// break leaves only the switch, and the while loop reads the next tag.
						break;
					}
					case 8: {
						bitField0_ |= 0x00000001;
						pid_ = input.readInt32();
						break;
					}
					case 16: {
						bitField0_ |= 0x00000002;
						uid_ = input.readInt32();
						break;
					}
					case 24: {
						bitField0_ |= 0x00000004;
						ppid_ = input.readInt32();
						break;
					}
					case 34: {
						bitField0_ |= 0x00000008;
						// Keeps the raw bytes; UTF-8 decoding waits until getName is called.
						name_ = input.readBytes();
						break;
					}
					case 42: {
						bitField0_ |= 0x00000010;
						path_ = input.readBytes();
						break;
					}
					case 50: {
						bitField0_ |= 0x00000020;
						sha1_ = input.readBytes();
						break;
					}
				}
			}
		}

		/**
		 * Same bit layout as the message's bitField0_.
		 */
		private int bitField0_;

		private int pid_ ;
		public boolean hasPid() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}
		public int getPid() {
			return pid_;
		}
		public Builder setPid(int value) {
			bitField0_ |= 0x00000001;
			pid_ = value;
			onChanged();
			return this;
		}
		public Builder clearPid() {
			bitField0_ = (bitField0_ & ~0x00000001);
			pid_ = 0;
			onChanged();
			return this;
		}

		private int uid_ ;
		public boolean hasUid() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}
		public int getUid() {
			return uid_;
		}
		public Builder setUid(int value) {
			bitField0_ |= 0x00000002;
			uid_ = value;
			onChanged();
			return this;
		}
		public Builder clearUid() {
			bitField0_ = (bitField0_ & ~0x00000002);
			uid_ = 0;
			onChanged();
			return this;
		}

		private int ppid_ ;
		public boolean hasPpid() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}
		public int getPpid() {
			return ppid_;
		}
		public Builder setPpid(int value) {
			bitField0_ |= 0x00000004;
			ppid_ = value;
			onChanged();
			return this;
		}
		public Builder clearPpid() {
			bitField0_ = (bitField0_ & ~0x00000004);
			ppid_ = 0;
			onChanged();
			return this;
		}

		private Object name_ = "";
		public boolean hasName() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}
		/**
		 * Unlike the message getter, this always replaces the bytes with the decoded String, even
		 * when they are not valid UTF-8.
		 */
		public String getName() {
			Object ref = name_;
			if (!(ref instanceof String)) {
				String s = ((ByteString) ref).toStringUtf8();
				name_ = s;
				return s;
			} else {
				return (String) ref;
			}
		}
		/**
		 * An empty string counts as present: hasName becomes true and field 4 is written with
		 * length 0.
		 */
		public Builder setName(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bitField0_ |= 0x00000008;
			name_ = value;
			onChanged();
			return this;
		}
		/**
		 * Restores the empty default read from the default instance.
		 */
		public Builder clearName() {
			bitField0_ = (bitField0_ & ~0x00000008);
			name_ = getDefaultInstance().getName();
			onChanged();
			return this;
		}
		/**
		 * Package-private variant that stores bytes as given, with no decoding until getName is
		 * called.
		 */
		void setName(ByteString value) {
			bitField0_ |= 0x00000008;
			name_ = value;
			onChanged();
		}

		private Object path_ = "";
		public boolean hasPath() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}
		public String getPath() {
			Object ref = path_;
			if (!(ref instanceof String)) {
				String s = ((ByteString) ref).toStringUtf8();
				path_ = s;
				return s;
			} else {
				return (String) ref;
			}
		}
		public Builder setPath(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bitField0_ |= 0x00000010;
			path_ = value;
			onChanged();
			return this;
		}
		public Builder clearPath() {
			bitField0_ = (bitField0_ & ~0x00000010);
			path_ = getDefaultInstance().getPath();
			onChanged();
			return this;
		}
		void setPath(ByteString value) {
			bitField0_ |= 0x00000010;
			path_ = value;
			onChanged();
		}

		private Object sha1_ = "";
		public boolean hasSha1() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}
		public String getSha1() {
			Object ref = sha1_;
			if (!(ref instanceof String)) {
				String s = ((ByteString) ref).toStringUtf8();
				sha1_ = s;
				return s;
			} else {
				return (String) ref;
			}
		}
		public Builder setSha1(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bitField0_ |= 0x00000020;
			sha1_ = value;
			onChanged();
			return this;
		}
		public Builder clearSha1() {
			bitField0_ = (bitField0_ & ~0x00000020);
			sha1_ = getDefaultInstance().getSha1();
			onChanged();
			return this;
		}
		void setSha1(ByteString value) {
			bitField0_ |= 0x00000020;
			sha1_ = value;
			onChanged();
		}

		// @@protoc_insertion_point(builder_scope:ProcessChainInfo)
	}

	static {
		// initFields gives the default instance 0 and empty strings from its getters while every
		// presence bit stays clear.
		defaultInstance = new msg$ProcessChainInfo(true);
		defaultInstance.initFields();
	}

	// @@protoc_insertion_point(class_scope:ProcessChainInfo)
}
