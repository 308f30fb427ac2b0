/*
 * Immutable command message: a required enum cmd (field 1), optional int32 pid and uid, an
 * optional string desc, and an optional embedded ProcessChainRequest reqChain. The Builder keeps
 * reqChain either as a plain message or, once a nested builder is requested, in a
 * SingleFieldBuilder that then owns it, and each reqChain method checks reqChainBuilder_ to choose
 * the active store. A wire value for cmd that msg$commond.valueOf does not know is kept among the
 * unknown fields and leaves cmd unset, so such input fails the required-field check. When reqChain
 * is present, its pid and uid must be set too for this message to count as initialised.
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
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * Protobuf type {@code RequestStream}
 */
public final class msg$RequestStream extends GeneratedMessage
        implements msg$RequestStreamOrBuilder {
	// Use RequestStream.newBuilder() to construct.
	private msg$RequestStream(msg$RequestStream.Builder builder) {
		super(builder);
	}
	private msg$RequestStream(boolean noInit) {}

	/**
	 * Shared instance with no bit set; Builder.mergeFrom skips it by identity.
	 */
	private static final msg$RequestStream defaultInstance;
	public static msg$RequestStream getDefaultInstance() {
		return defaultInstance;
	}

	public msg$RequestStream getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final Descriptors.Descriptor
	getDescriptor() {
		return msg.internal_static_RequestStream_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable
	internalGetFieldAccessorTable() {
		return msg.internal_static_RequestStream_fieldAccessorTable;
	}

	/**
	 * Presence bits: 0x01 cmd, 0x02 pid, 0x04 uid, 0x08 desc, 0x10 reqChain.
	 */
	int bitField0_;
	// required .commond cmd = 1;
	public static final int CMD_FIELD_NUMBER = 1;
	msg$commond cmd_;
	public boolean hasCmd() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}
	/**
	 * Returns GET_PROCESS_CHAIN even when unset, because that is the default, so only hasCmd tells
	 * whether cmd was supplied.
	 */
	public msg$commond getCmd() {
		return cmd_;
	}

	// optional int32 pid = 2;
	public static final int PID_FIELD_NUMBER = 2;
	int pid_;
	public boolean hasPid() {
		return ((bitField0_ & 0x00000002) == 0x00000002);
	}
	public int getPid() {
		return pid_;
	}

	// optional int32 uid = 3;
	public static final int UID_FIELD_NUMBER = 3;
	int uid_;
	public boolean hasUid() {
		return ((bitField0_ & 0x00000004) == 0x00000004);
	}
	public int getUid() {
		return uid_;
	}

	// optional string desc = 4;
	public static final int DESC_FIELD_NUMBER = 4;
	/**
	 * Holds a String or the ByteString read from the wire, swapped by getDesc and getDescBytes as
	 * with the string fields of ProcessChainInfo.
	 */
	Object desc_;
	public boolean hasDesc() {
		return ((bitField0_ & 0x00000008) == 0x00000008);
	}
	/**
	 * The decoded String replaces the bytes only when they are valid UTF-8; otherwise each call
	 * decodes again and the original bytes are kept for writing.
	 */
	public String getDesc() {
		Object ref = desc_;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs =
					(ByteString) ref;
			String s = bs.toStringUtf8();
			if (Internal.isValidUtf8(bs)) {
				desc_ = s;
			}
			return s;
		}
	}
	/**
	 * Encodes once and caches the bytes for later size and write calls.
	 */
	private ByteString getDescBytes() {
		Object ref = desc_;
		if (ref instanceof String) {
			ByteString b =
					ByteString.copyFromUtf8((String) ref);
			desc_ = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// optional .ProcessChainRequest reqChain = 5;
	public static final int REQCHAIN_FIELD_NUMBER = 5;
	msg$ProcessChainRequest reqChain_;
	public boolean hasReqChain() {
		return ((bitField0_ & 0x00000010) == 0x00000010);
	}
	/**
	 * Never null: without a value it returns the ProcessChainRequest default instance, so check
	 * hasReqChain first.
	 */
	public msg$ProcessChainRequest getReqChain() {
		return reqChain_;
	}
	public msg$ProcessChainRequestOrBuilder getReqChainOrBuilder() {
		return reqChain_;
	}

	/**
	 * Defaults for the default instance: GET_PROCESS_CHAIN, zeros, an empty desc and an empty
	 * reqChain, all with bits clear.
	 */
	private void initFields() {
		cmd_ = msg$commond.GET_PROCESS_CHAIN;
		pid_ = 0;
		uid_ = 0;
		desc_ = "";
		reqChain_ = msg$ProcessChainRequest.getDefaultInstance();
	}
	private byte memoizedIsInitialized = -1;
	/**
	 * cmd must be set; reqChain is optional, but if present it must itself have pid and uid.
	 * Example: cmd set plus reqChain {pid 3} returns false.
	 */
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) return isInitialized == 1;

		if (!hasCmd()) {
			memoizedIsInitialized = 0;
			return false;
		}
		if (hasReqChain()) {
			if (!getReqChain().isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * cmd is written as its enum number, 1 for GET_PROCESS_CHAIN, and reqChain as tag 42 with a
	 * length prefix; computing the size first memoises reqChain's size for that prefix.
	 */
	public void writeTo(CodedOutputStream output)
			throws IOException {
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeEnum(1, cmd_.getNumber());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			output.writeInt32(2, pid_);
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			output.writeInt32(3, uid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			output.writeBytes(4, getDescBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			output.writeMessage(5, reqChain_);
		}
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;
	/**
	 * Example: cmd GET_PROCESS_CHAIN plus reqChain {pid 4321, uid 10000} gives (1+1) + (1+1+6) =
	 * 10 bytes.
	 */
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream
					.computeEnumSize(1, cmd_.getNumber());
		}
		if (((bitField0_ & 0x00000002) == 0x00000002)) {
			size += CodedOutputStream
					.computeInt32Size(2, pid_);
		}
		if (((bitField0_ & 0x00000004) == 0x00000004)) {
			size += CodedOutputStream
					.computeInt32Size(3, uid_);
		}
		if (((bitField0_ & 0x00000008) == 0x00000008)) {
			size += CodedOutputStream
					.computeBytesSize(4, getDescBytes());
		}
		if (((bitField0_ & 0x00000010) == 0x00000010)) {
			size += CodedOutputStream
					.computeMessageSize(5, reqChain_);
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
	 * Parsing ends in buildParsed, so a missing or unrecognised cmd, or an incomplete reqChain,
	 * throws InvalidProtocolBufferException.
	 */
	public static msg$RequestStream parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$RequestStream parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$RequestStream parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$RequestStream parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$RequestStream parseFrom(InputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$RequestStream parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
				.buildParsed();
	}
	/**
	 * Returns null when the stream ends before the length prefix.
	 */
	public static msg$RequestStream parseDelimitedFrom(InputStream input)
			throws IOException {
		Builder builder = newBuilder();
		if (builder.mergeDelimitedFrom(input)) {
			return builder.buildParsed();
		} else {
			return null;
		}
	}
	public static msg$RequestStream parseDelimitedFrom(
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
	public static msg$RequestStream parseFrom(
			CodedInputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$RequestStream parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return newBuilder().mergeFrom(input, extensionRegistry)
				.buildParsed();
	}

	public static Builder newBuilder() { return Builder.create(); }
	public Builder newBuilderForType() { return newBuilder(); }
	/**
	 * The prototype's reqChain is merged through mergeReqChain, while the other set fields are
	 * copied.
	 */
	public static Builder newBuilder(msg$RequestStream prototype) {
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
	 * Protobuf type {@code RequestStream}
	 */
	public static final class Builder extends
			GeneratedMessage.Builder<Builder>
			implements msg$RequestStreamOrBuilder {
		public static final Descriptors.Descriptor
		getDescriptor() {
			return msg.internal_static_RequestStream_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable
		internalGetFieldAccessorTable() {
			return msg.internal_static_RequestStream_fieldAccessorTable;
		}

		// Construct using msg.RequestStream.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(GeneratedMessage.BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		/**
		 * With the library flag alwaysUseFieldBuilders on, the SingleFieldBuilder is created at
		 * once and reqChain_ is nulled from the start.
		 */
		private void maybeForceBuilderInitialization() {
			if (GeneratedMessage.alwaysUseFieldBuilders) {
				getReqChainFieldBuilder();
			}
		}
		private static Builder create() {
			return new Builder();
		}

		/**
		 * reqChain returns to the default instance, or the field builder empties itself, and its
		 * bit is cleared in both cases.
		 */
		public Builder clear() {
			super.clear();
			cmd_ = msg$commond.GET_PROCESS_CHAIN;
			bitField0_ = (bitField0_ & ~0x00000001);
			pid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000002);
			uid_ = 0;
			bitField0_ = (bitField0_ & ~0x00000004);
			desc_ = "";
			bitField0_ = (bitField0_ & ~0x00000008);
			if (reqChainBuilder_ == null) {
				reqChain_ = msg$ProcessChainRequest.getDefaultInstance();
			} else {
				reqChainBuilder_.clear();
			}
			bitField0_ = (bitField0_ & ~0x00000010);
			return this;
		}

		/**
		 * Goes through buildPartial so an incomplete builder can be cloned.
		 */
		public Builder clone() {
			return create().mergeFrom(buildPartial());
		}

		public Descriptors.Descriptor
		getDescriptorForType() {
			return msg$RequestStream.getDescriptor();
		}

		public msg$RequestStream getDefaultInstanceForType() {
			return msg$RequestStream.getDefaultInstance();
		}

		/**
		 * Throws when cmd is unset or a present reqChain is incomplete.
		 */
		public msg$RequestStream build() {
			msg$RequestStream result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		/**
		 * Same check, reported as InvalidProtocolBufferException for the parse methods.
		 */
		private msg$RequestStream buildParsed()
				throws InvalidProtocolBufferException {
			msg$RequestStream result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(
						result).asInvalidProtocolBufferException();
			}
			return result;
		}

		/**
		 * Values are copied even when unset. reqChain is taken from reqChainBuilder_ when one
		 * exists, because reqChain_ is null then.
		 */
		public msg$RequestStream buildPartial() {
			msg$RequestStream result = new msg$RequestStream(this);
			int from_bitField0_ = bitField0_;
			int to_bitField0_ = 0;
			if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
				to_bitField0_ |= 0x00000001;
			}
			result.cmd_ = cmd_;
			if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
				to_bitField0_ |= 0x00000002;
			}
			result.pid_ = pid_;
			if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
				to_bitField0_ |= 0x00000004;
			}
			result.uid_ = uid_;
			if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
				to_bitField0_ |= 0x00000008;
			}
			result.desc_ = desc_;
			if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
				to_bitField0_ |= 0x00000010;
			}
			if (reqChainBuilder_ == null) {
				result.reqChain_ = reqChain_;
			} else {
				result.reqChain_ = reqChainBuilder_.build();
			}
			result.bitField0_ = to_bitField0_;
			onBuilt();
			return result;
		}

		public Builder mergeFrom(Message other) {
			if (other instanceof msg$RequestStream) {
				return mergeFrom((msg$RequestStream)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		/**
		 * Scalars and desc overwrite, while reqChain is merged field by field. Example: merging
		 * reqChain {uid 9} into one holding {pid 3} gives {pid 3, uid 9}.
		 */
		public Builder mergeFrom(msg$RequestStream other) {
			if (other == msg$RequestStream.getDefaultInstance()) return this;
			if (other.hasCmd()) {
				setCmd(other.getCmd());
			}
			if (other.hasPid()) {
				setPid(other.getPid());
			}
			if (other.hasUid()) {
				setUid(other.getUid());
			}
			if (other.hasDesc()) {
				setDesc(other.getDesc());
			}
			if (other.hasReqChain()) {
				mergeReqChain(other.getReqChain());
			}
			this.mergeUnknownFields(other.getUnknownFields());
			return this;
		}

		/**
		 * Re-checked on every call, including the nested reqChain when present.
		 */
		public final boolean isInitialized() {
			if (!hasCmd()) {

				return false;
			}
			if (hasReqChain()) {
				if (!getReqChain().isInitialized()) {

					return false;
				}
			}
			return true;
		}

		/**
		 * Tags: 8 is cmd as an enum varint, 16 pid, 24 uid, 34 desc and 42 reqChain, the last two
		 * length-delimited. Other tags go to the unknown set, and tag 0 ends the loop at end of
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
						// Leaves only the switch; the loop reads the next tag.
						break;
					}
					case 8: {
						// Example: raw value 2 has no constant, so it is stored as varint field 1
						// in the unknown set, hasCmd stays false and buildParsed throws.
						int rawValue = input.readEnum();
						msg$commond value = msg$commond.valueOf(rawValue);
						if (value == null) {
							unknownFieldsCodedBuilder.mergeVarintField(1, rawValue);
						} else {
							bitField0_ |= 0x00000001;
							cmd_ = value;
						}
						break;
					}
					case 16: {
						bitField0_ |= 0x00000002;
						pid_ = input.readInt32();
						break;
					}
					case 24: {
						bitField0_ |= 0x00000004;
						uid_ = input.readInt32();
						break;
					}
					case 34: {
						bitField0_ |= 0x00000008;
						desc_ = input.readBytes();
						break;
					}
					case 42: {
						// A second reqChain on the wire merges into the first rather than
						// replacing it. buildPartial on the sub-builder defers the pid and uid
						// check to the outer isInitialized.
						msg$ProcessChainRequest.Builder subBuilder = msg$ProcessChainRequest.newBuilder();
						if (hasReqChain()) {
							subBuilder.mergeFrom(getReqChain());
						}
						input.readMessage(subBuilder, extensionRegistry);
						setReqChain(subBuilder.buildPartial());
						break;
					}
				}
			}
		}

		/**
		 * Same bit layout as the message's bitField0_.
		 */
		private int bitField0_;

		// required .commond cmd = 1;
		private msg$commond cmd_ = msg$commond.GET_PROCESS_CHAIN;
		/**
		 * <code>required .commond cmd = 1;</code>
		 */
		public boolean hasCmd() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}
		/**
		 * <code>required .commond cmd = 1;</code>
		 */
		public msg$commond getCmd() {
			// Returns the default GET_PROCESS_CHAIN until setCmd runs; hasCmd reports whether it
			// was set.
			return cmd_;
		}
		/**
		 * <code>required .commond cmd = 1;</code>
		 */
		public Builder setCmd(msg$commond value) {
			// Null is rejected, so cmd always holds a constant.
			if (value == null) {
				throw new NullPointerException();
			}
			bitField0_ |= 0x00000001;
			cmd_ = value;
			onChanged();
			return this;
		}
		/**
		 * <code>required .commond cmd = 1;</code>
		 */
		public Builder clearCmd() {
			// Resets to the default constant and clears the bit, making the builder incomplete
			// again.
			bitField0_ = (bitField0_ & ~0x00000001);
			cmd_ = msg$commond.GET_PROCESS_CHAIN;
			onChanged();
			return this;
		}

		// optional int32 pid = 2;
		private int pid_ ;
		public boolean hasPid() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}
		public int getPid() {
			return pid_;
		}
		public Builder setPid(int value) {
			bitField0_ |= 0x00000002;
			pid_ = value;
			onChanged();
			return this;
		}
		public Builder clearPid() {
			bitField0_ = (bitField0_ & ~0x00000002);
			pid_ = 0;
			onChanged();
			return this;
		}

		// optional int32 uid = 3;
		private int uid_ ;
		public boolean hasUid() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}
		public int getUid() {
			return uid_;
		}
		public Builder setUid(int value) {
			bitField0_ |= 0x00000004;
			uid_ = value;
			onChanged();
			return this;
		}
		public Builder clearUid() {
			bitField0_ = (bitField0_ & ~0x00000004);
			uid_ = 0;
			onChanged();
			return this;
		}

		// optional string desc = 4;
		private Object desc_ = "";
		public boolean hasDesc() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}
		/**
		 * Always replaces bytes with the decoded String, whether or not they were valid UTF-8.
		 */
		public String getDesc() {
			Object ref = desc_;
			if (!(ref instanceof String)) {
				String s = ((ByteString) ref).toStringUtf8();
				desc_ = s;
				return s;
			} else {
				return (String) ref;
			}
		}
		/**
		 * Null is rejected; an empty string still counts as present and is written.
		 */
		public Builder setDesc(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			bitField0_ |= 0x00000008;
			desc_ = value;
			onChanged();
			return this;
		}
		/**
		 * Restores the empty default from the default instance.
		 */
		public Builder clearDesc() {
			bitField0_ = (bitField0_ & ~0x00000008);
			desc_ = getDefaultInstance().getDesc();
			onChanged();
			return this;
		}
		/**
		 * Package-private variant that stores bytes as given, without decoding.
		 */
		void setDesc(ByteString value) {
			bitField0_ |= 0x00000008;
			desc_ = value;
			onChanged();
		}

		// optional .ProcessChainRequest reqChain = 5;
		private msg$ProcessChainRequest reqChain_ = msg$ProcessChainRequest.getDefaultInstance();
		/**
		 * Null until getReqChainFieldBuilder runs; afterwards it holds the value and reqChain_ is
		 * null.
		 */
		private SingleFieldBuilder<
				msg$ProcessChainRequest, msg$ProcessChainRequest.Builder, msg$ProcessChainRequestOrBuilder> reqChainBuilder_;
		public boolean hasReqChain() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}
		public msg$ProcessChainRequest getReqChain() {
			if (reqChainBuilder_ == null) {
				return reqChain_;
			} else {
				return reqChainBuilder_.getMessage();
			}
		}
		/**
		 * Null is rejected on the plain path, and the presence bit is set after storing on both
		 * paths.
		 */
		public Builder setReqChain(msg$ProcessChainRequest value) {
			if (reqChainBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				reqChain_ = value;
				onChanged();
			} else {
				reqChainBuilder_.setMessage(value);
			}
			bitField0_ |= 0x00000010;
			return this;
		}
		/**
		 * builderForValue.build() throws if that request lacks pid or uid.
		 */
		public Builder setReqChain(
				msg$ProcessChainRequest.Builder builderForValue) {
			if (reqChainBuilder_ == null) {
				reqChain_ = builderForValue.build();
				onChanged();
			} else {
				reqChainBuilder_.setMessage(builderForValue.build());
			}
			bitField0_ |= 0x00000010;
			return this;
		}
		/**
		 * Replaces outright when nothing is set or only the default instance is held. Otherwise it
		 * merges through a temporary builder and buildPartial, so an incomplete result is kept.
		 * Example: holding {pid 3} and merging {pid 5, uid 9} gives {pid 5, uid 9}.
		 */
		public Builder mergeReqChain(msg$ProcessChainRequest value) {
			if (reqChainBuilder_ == null) {
				if (((bitField0_ & 0x00000010) == 0x00000010) &&
						reqChain_ != msg$ProcessChainRequest.getDefaultInstance()) {
					reqChain_ =
							msg$ProcessChainRequest.newBuilder(reqChain_).mergeFrom(value).buildPartial();
				} else {
					reqChain_ = value;
				}
				onChanged();
			} else {
				reqChainBuilder_.mergeFrom(value);
			}
			bitField0_ |= 0x00000010;
			return this;
		}
		/**
		 * Resets the value and clears the bit on both paths.
		 */
		public Builder clearReqChain() {
			if (reqChainBuilder_ == null) {
				reqChain_ = msg$ProcessChainRequest.getDefaultInstance();
				onChanged();
			} else {
				reqChainBuilder_.clear();
			}
			bitField0_ = (bitField0_ & ~0x00000010);
			return this;
		}
		/**
		 * Marks reqChain present before returning the nested builder. hasReqChain is then true
		 * even with nothing set on it, and isInitialized fails until both pid and uid are set.
		 */
		public msg$ProcessChainRequest.Builder getReqChainBuilder() {
			bitField0_ |= 0x00000010;
			onChanged();
			return getReqChainFieldBuilder().getBuilder();
		}
		/**
		 * Gives read access without forcing field-builder mode.
		 */
		public msg$ProcessChainRequestOrBuilder getReqChainOrBuilder() {
			if (reqChainBuilder_ != null) {
				return reqChainBuilder_.getMessageOrBuilder();
			} else {
				return reqChain_;
			}
		}
		/**
		 * Hands the current value to a new SingleFieldBuilder and nulls reqChain_, so the value
		 * has one owner from then on.
		 */
		private SingleFieldBuilder<
				msg$ProcessChainRequest, msg$ProcessChainRequest.Builder, msg$ProcessChainRequestOrBuilder>
		getReqChainFieldBuilder() {
			if (reqChainBuilder_ == null) {
				reqChainBuilder_ = new SingleFieldBuilder<
						msg$ProcessChainRequest, msg$ProcessChainRequest.Builder, msg$ProcessChainRequestOrBuilder>(
						reqChain_,
						getParentForChildren(),
						isClean());
				reqChain_ = null;
			}
			return reqChainBuilder_;
		}

		// @@protoc_insertion_point(builder_scope:RequestStream)
	}

	static {
		// The default stream has cmd GET_PROCESS_CHAIN, an empty desc and an empty reqChain, with
		// no bit set.
		defaultInstance = new msg$RequestStream(true);
		defaultInstance.initFields();
	}

	// @@protoc_insertion_point(class_scope:RequestStream)
}
