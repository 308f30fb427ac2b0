/*
 * Immutable request message with two required int32 fields, pid (field 1) and uid (field 2), and
 * no optional ones. Values enter through the nested Builder, by setters or by the stream parser,
 * and come out as a message only when both are present. Otherwise build throws an unchecked
 * exception and the parse methods throw InvalidProtocolBufferException through buildParsed.
 * Serialisation writes the set fields in field-number order followed by unknown fields kept from
 * parsing, and caches both its size and the initialisation result.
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
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

public final class msg$ProcessChainRequest extends GeneratedMessage
		implements msg$ProcessChainRequestOrBuilder {
	// Use ProcessChainRequest.newBuilder() to construct.
	private msg$ProcessChainRequest(msg$ProcessChainRequest.Builder builder) {
		super(builder);
	}
	private msg$ProcessChainRequest(boolean noInit) {}

	/**
	 * Shared instance with both bits clear; Builder.mergeFrom skips it by identity.
	 */
	private static final msg$ProcessChainRequest defaultInstance;
	public static msg$ProcessChainRequest getDefaultInstance() {
		return defaultInstance;
	}

	public msg$ProcessChainRequest getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final Descriptors.Descriptor
	getDescriptor() {
		return msg.internal_static_ProcessChainRequest_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable
	internalGetFieldAccessorTable() {
		return msg.internal_static_ProcessChainRequest_fieldAccessorTable;
	}

	/**
	 * Bit 0x01 marks pid as set and bit 0x02 marks uid; package-private so buildPartial can assign
	 * it.
	 */
	int bitField0_;
	// required int32 pid = 1;
	public static final int PID_FIELD_NUMBER = 1;
	int pid_;
	public boolean hasPid() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}
	/**
	 * Returns 0 when unset; hasPid distinguishes an explicit 0.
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

	private void initFields() {
		pid_ = 0;
		uid_ = 0;
	}
	/**
	 * -1 means not yet computed, 0 means incomplete and 1 means complete.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Example: a request with pid 42 but no uid returns false, and the result is cached for later
	 * calls.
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
		memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * Computing the size first memoises it before any bytes are written.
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
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;
	/**
	 * Example: pid 4321 and uid 10000 take (1+2)+(1+2) = 6 bytes, while uid -1 alone would take 11
	 * because a negative int32 varint is ten bytes.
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
		size += getUnknownFields().getSerializedSize();
		memoizedSerializedSize = size;
		return size;
	}

	private static final long serialVersionUID = 0L;
	@Override
	protected Object writeReplace()
			throws ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Each parseFrom overload finishes with buildParsed, so input missing pid or uid throws
	 * instead of returning a partial request.
	 */
	public static msg$ProcessChainRequest parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(InputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
				.buildParsed();
	}
	/**
	 * Returns null when the stream is already at its end before the length prefix.
	 */
	public static msg$ProcessChainRequest parseDelimitedFrom(InputStream input)
			throws IOException {
		Builder builder = newBuilder();
		if (builder.mergeDelimitedFrom(input)) {
			return builder.buildParsed();
		} else {
			return null;
		}
	}
	public static msg$ProcessChainRequest parseDelimitedFrom(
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
	public static msg$ProcessChainRequest parseFrom(
			CodedInputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return newBuilder().mergeFrom(input, extensionRegistry)
				.buildParsed();
	}

	public static Builder newBuilder() { return Builder.create(); }
	public Builder newBuilderForType() { return newBuilder(); }
	/**
	 * Copies only the fields the prototype has set, plus its unknown fields.
	 */
	public static Builder newBuilder(msg$ProcessChainRequest prototype) {
		return newBuilder().mergeFrom(prototype);
	}
	public Builder toBuilder() { return newBuilder(this); }

	@Override
	protected Builder newBuilderForType(
			GeneratedMessage.BuilderParent parent) {
		Builder builder = new Builder(parent);
		return builder;
	}
	/**
	 * The builder keeps its own copies of pid, uid and their bits, separate from any message it
	 * has built.
	 */
	public static final class Builder extends
			GeneratedMessage.Builder<Builder>
			implements msg$ProcessChainRequestOrBuilder {
		public static final Descriptors.Descriptor
		getDescriptor() {
			return msg.internal_static_ProcessChainRequest_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable
		internalGetFieldAccessorTable() {
			return msg.internal_static_ProcessChainRequest_fieldAccessorTable;
		}

		// Construct using msg.ProcessChainRequest.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(GeneratedMessage.BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		/**
		 * Empty because neither field is message-typed.
		 */
		private void maybeForceBuilderInitialization() {
		}
		private static Builder create() {
			return new Builder();
		}

		/**
		 * The base class drops unknown fields, then both values return to 0 with their bits
		 * cleared.
		 */
		public Builder clear() {
			super.clear();
			pid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000001);
			uid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000002);
			return this;
		}

		/**
		 * Uses buildPartial so a clone of an incomplete builder does not throw.
		 */
		public Builder clone() {
			return create().mergeFrom(buildPartial());
		}

		public Descriptors.Descriptor
		getDescriptorForType() {
			return msg$ProcessChainRequest.getDescriptor();
		}

		public msg$ProcessChainRequest getDefaultInstanceForType() {
			return msg$ProcessChainRequest.getDefaultInstance();
		}

		/**
		 * Throws the unchecked UninitializedMessageException unless both pid and uid are set.
		 */
		public msg$ProcessChainRequest build() {
			msg$ProcessChainRequest result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		/**
		 * Same check, reported as the checked InvalidProtocolBufferException that the parse
		 * methods declare.
		 */
		private msg$ProcessChainRequest buildParsed()
				throws InvalidProtocolBufferException {
			msg$ProcessChainRequest result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(
						result).asInvalidProtocolBufferException();
			}
			return result;
		}

		/**
		 * Copies both values even when unset and carries the bits across, so hasPid and hasUid on
		 * the result match the builder.
		 */
		public msg$ProcessChainRequest buildPartial() {
			msg$ProcessChainRequest result = new msg$ProcessChainRequest(this);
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
			result.bitField0_ = to_bitField0_;
			onBuilt();
			return result;
		}

		public Builder mergeFrom(Message other) {
			if (other instanceof msg$ProcessChainRequest) {
				return mergeFrom((msg$ProcessChainRequest)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		/**
		 * Set fields in other overwrite this builder's; unset ones leave it unchanged. Example:
		 * merging {uid 7} into {pid 3} gives pid 3, uid 7.
		 */
		public Builder mergeFrom(msg$ProcessChainRequest other) {
			if (other == msg$ProcessChainRequest.getDefaultInstance()) return this;
			if (other.hasPid()) {
				setPid(other.getPid());
			}
			if (other.hasUid()) {
				setUid(other.getUid());
			}
			this.mergeUnknownFields(other.getUnknownFields());
			return this;
		}

		/**
		 * Re-evaluated on every call, since builder fields keep changing.
		 */
		public final boolean isInitialized() {
			if (!hasPid()) {

				return false;
			}
			if (!hasUid()) {

				return false;
			}
			return true;
		}

		/**
		 * Tag 8 is pid and tag 16 is uid, both varints. Any other tag, including pid or uid sent
		 * with another wire type, goes to the unknown set, and tag 0 ends the loop at end of
		 * input.
		 */
		public Builder mergeFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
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
						// Leaves only the switch; the loop then reads the next tag.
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
				}
			}
		}

		/**
		 * Same bit layout as the message's bitField0_.
		 */
		private int bitField0_;

		// required int32 pid = 1;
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
		/**
		 * Clearing makes the builder incomplete again, so build throws until pid is set.
		 */
		public Builder clearPid() {
			bitField0_ = (bitField0_ & ~0x00000001);
			pid_ = 0;
			onChanged();
			return this;
		}

		// required int32 uid = 2;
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

		// @@protoc_insertion_point(builder_scope:ProcessChainRequest)
	}

	static {
		// The default request reports pid 0 and uid 0 with neither bit set.
		defaultInstance = new msg$ProcessChainRequest(true);
		defaultInstance.initFields();
	}

	// @@protoc_insertion_point(class_scope:ProcessChainRequest)
}
