package com.qihoo.mkiller.daemon.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

import unnamed.aep;
import unnamed.aeq;
import unnamed.aet;
import unnamed.aeu;
import unnamed.ahq;
import unnamed.aim;
import unnamed.air;
import unnamed.aiw;
import unnamed.ajc;
import unnamed.ajz;
import unnamed.ake;

public final class msg$ProcessChainRequest extends air
		implements msg$ProcessChainRequestOrBuilder {
	// Use ProcessChainRequest.newBuilder() to construct.
	private msg$ProcessChainRequest(msg$ProcessChainRequest.Builder builder) {
		super(builder);
	}
	private msg$ProcessChainRequest(boolean noInit) {}

	private static final msg$ProcessChainRequest defaultInstance;
	public static msg$ProcessChainRequest getDefaultInstance() {
		return defaultInstance;
	}

	public msg$ProcessChainRequest getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final ahq
	getDescriptor() {
		return msg.internal_static_ProcessChainRequest_descriptor;
	}

	protected ajc
	internalGetFieldAccessorTable() {
		return msg.internal_static_ProcessChainRequest_fieldAccessorTable;
	}

	int bitField0_;
	// required int32 pid = 1;
	public static final int PID_FIELD_NUMBER = 1;
	int pid_;
	public boolean hasPid() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}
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
	private byte memoizedIsInitialized = -1;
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

	public void writeTo(aeu output)
			throws IOException {
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.a(1, pid_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.a(2, uid_);
		}
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += aeu
					.g(1, pid_);
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += aeu
					.g(2, uid_);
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

	public static msg$ProcessChainRequest parseFrom(
			aep data)
			throws ajz {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			aep data,
			aim extensionRegistry)
			throws ajz {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(byte[] data)
			throws ajz {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			byte[] data,
			aim extensionRegistry)
			throws ajz {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(InputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			InputStream input,
			aim extensionRegistry)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
				.buildParsed();
	}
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
			aim extensionRegistry)
			throws IOException {
		Builder builder = newBuilder();
		if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
			return builder.buildParsed();
		} else {
			return null;
		}
	}
	public static msg$ProcessChainRequest parseFrom(
			aet input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainRequest parseFrom(
			aet input,
			aim extensionRegistry)
			throws IOException {
		return newBuilder().mergeFrom(input, extensionRegistry)
				.buildParsed();
	}

	public static Builder newBuilder() { return Builder.create(); }
	public Builder newBuilderForType() { return newBuilder(); }
	public static Builder newBuilder(msg$ProcessChainRequest prototype) {
		return newBuilder().mergeFrom(prototype);
	}
	public Builder toBuilder() { return newBuilder(this); }

	@Override
	protected Builder newBuilderForType(
			aiw parent) {
		Builder builder = new Builder(parent);
		return builder;
	}
	public static final class Builder extends
			air.Builder<Builder>
			implements msg$ProcessChainRequestOrBuilder {
		public static final ahq
		getDescriptor() {
			return msg.internal_static_ProcessChainRequest_descriptor;
		}

		protected ajc
		internalGetFieldAccessorTable() {
			return msg.internal_static_ProcessChainRequest_fieldAccessorTable;
		}

		// Construct using msg.ProcessChainRequest.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(aiw parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		private void maybeForceBuilderInitialization() {
		}
		private static Builder create() {
			return new Builder();
		}

		public Builder clear() {
			super.clear();
			pid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000001);
			uid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000002);
			return this;
		}

		public Builder clone() {
			return create().mergeFrom(buildPartial());
		}

		public ahq
		getDescriptorForType() {
			return msg$ProcessChainRequest.getDescriptor();
		}

		public msg$ProcessChainRequest getDefaultInstanceForType() {
			return msg$ProcessChainRequest.getDefaultInstance();
		}

		public msg$ProcessChainRequest build() {
			msg$ProcessChainRequest result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		private msg$ProcessChainRequest buildParsed()
				throws ajz {
			msg$ProcessChainRequest result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(
						result).asInvalidProtocolBufferException();
			}
			return result;
		}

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

		public Builder mergeFrom(ake other) {
			if (other instanceof msg$ProcessChainRequest) {
				return mergeFrom((msg$ProcessChainRequest)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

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

		public final boolean isInitialized() {
			if (!hasPid()) {

				return false;
			}
			if (!hasUid()) {

				return false;
			}
			return true;
		}

		public Builder mergeFrom(
				aet input,
				aim extensionRegistry)
				throws IOException {
			aeq unknownFieldsCodedBuilder = aeq.b(
					this.unknownFields);
			while (true) {
				int tag = input.a();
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
						break;
					}
					case 8: {
						bitField0_ |= 0x00000001;
						pid_ = input.d();
						break;
					}
					case 16: {
						bitField0_ |= 0x00000002;
						uid_ = input.d();
						break;
					}
				}
			}
		}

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
		defaultInstance = new msg$ProcessChainRequest(true);
		defaultInstance.initFields();
	}

	// @@protoc_insertion_point(class_scope:ProcessChainRequest)
}
