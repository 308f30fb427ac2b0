/*
 * Immutable reply message holding a required int32 result (field 1) and a repeated list of
 * ProcessChainInfo records (field 2). The Builder keeps the records either in a plain List guarded
 * by a copy-on-write bit or, once nested builders are asked for, in a RepeatedFieldBuilder that
 * then owns them, and each list method checks infoBuilder_ to choose the active store. Parsing
 * adds records one at a time and defers required-field checks to the end. At that point the reply
 * is rejected if result is missing or any record lacks pid, uid or ppid. Serialisation writes
 * result and then each record, length-prefixed, in list order.
 */
package com.qihoo.mkiller.daemon.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.protobuf.ByteString;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

/**
 * Protobuf type {@code ProcessChainReply}
 */
public final class msg$ProcessChainReply extends GeneratedMessage
        implements msg$ProcessChainReplyOrBuilder {
	// Use ProcessChainReply.newBuilder() to construct.
	private msg$ProcessChainReply(msg$ProcessChainReply.Builder builder) {
		super(builder);
	}
	/**
	 * Only the static block uses this constructor, and info_ stays null until initFields assigns
	 * the empty list.
	 */
	private msg$ProcessChainReply(boolean noInit) {}

	/**
	 * Compared by identity in Builder.mergeFrom to skip merging an empty reply.
	 */
	private static final msg$ProcessChainReply defaultInstance;
	public static msg$ProcessChainReply getDefaultInstance() {
		return defaultInstance;
	}

	public msg$ProcessChainReply getDefaultInstanceForType() {
		return defaultInstance;
	}

	public static final Descriptors.Descriptor
	getDescriptor() {
		return msg.internal_static_ProcessChainReply_descriptor;
	}

	protected GeneratedMessage.FieldAccessorTable
	internalGetFieldAccessorTable() {
		return msg.internal_static_ProcessChainReply_fieldAccessorTable;
	}

	/**
	 * Only bit 0x01 (result) is used here; the repeated field has no presence bit and counts as
	 * present whenever its list is non-empty.
	 */
	int bitField0_;
	// required int32 result = 1;
	public static final int RESULT_FIELD_NUMBER = 1;
	int result_;
	public boolean hasResult() {
		return ((bitField0_ & 0x00000001) == 0x00000001);
	}
	public int getResult() {
		return result_;
	}

	// repeated .ProcessChainInfo info = 2;
	public static final int INFO_FIELD_NUMBER = 2;
	/**
	 * Assigned by buildPartial and returned as-is by the list getters below, which make no copy.
	 */
	List<msg$ProcessChainInfo> info_;
	public List<msg$ProcessChainInfo> getInfoList() {
		return info_;
	}
	public List<? extends msg$ProcessChainInfoOrBuilder>
	getInfoOrBuilderList() {
		return info_;
	}
	public int getInfoCount() {
		return info_.size();
	}
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to getInfoCount()-1.
	 */
	public msg$ProcessChainInfo getInfo(int index) {
		return info_.get(index);
	}
	public msg$ProcessChainInfoOrBuilder getInfoOrBuilder(
			int index) {
		return info_.get(index);
	}

	private void initFields() {
		result_ = 0;
		info_ = Collections.emptyList();
	}
	private byte memoizedIsInitialized = -1;
	/**
	 * Checks result, then each record's own required fields, and caches the outcome. Example: a
	 * reply with result 0 and three records, where the second lacks ppid, returns false.
	 */
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized != -1) return isInitialized == 1;

		if (!hasResult()) {
			memoizedIsInitialized = 0;
			return false;
		}
		for (int i = 0; i < getInfoCount(); i++) {
			if (!getInfo(i).isInitialized()) {
				memoizedIsInitialized = 0;
				return false;
			}
		}
		memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * Each record goes out as tag 18 (field 2, length-delimited) with a size prefix, and the
	 * earlier getSerializedSize call has already memoised each record's size for that prefix.
	 */
	public void writeTo(CodedOutputStream output)
			throws IOException {
		getSerializedSize();
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			output.writeInt32(1, result_);
		}
		for (int i = 0; i < info_.size(); i++) {
			output.writeMessage(2, info_.get(i));
		}
		getUnknownFields().writeTo(output);
	}

	private int memoizedSerializedSize = -1;
	/**
	 * Example: result 0 and one record of 12 bytes give (1+1) + (1+1+12) = 16 bytes; an empty list
	 * adds nothing.
	 */
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) return size;

		size = 0;
		if (((bitField0_ & 0x00000001) == 0x00000001)) {
			size += CodedOutputStream
					.computeInt32Size(1, result_);
		}
		for (int i = 0; i < info_.size(); i++) {
			size += CodedOutputStream
					.computeMessageSize(2, info_.get(i));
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
	 * Parsed replies pass through buildParsed, so a missing result or an incomplete nested record
	 * surfaces as InvalidProtocolBufferException.
	 */
	public static msg$ProcessChainReply parseFrom(
			ByteString data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainReply parseFrom(
			ByteString data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainReply parseFrom(byte[] data)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data)).buildParsed();
	}
	public static msg$ProcessChainReply parseFrom(
			byte[] data,
			ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		return ((Builder) newBuilder().mergeFrom(data, extensionRegistry))
				.buildParsed();
	}
	public static msg$ProcessChainReply parseFrom(InputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainReply parseFrom(
			InputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input, extensionRegistry))
				.buildParsed();
	}
	/**
	 * Returns null when the stream ends before the length prefix; otherwise it reads exactly one
	 * length-prefixed reply.
	 */
	public static msg$ProcessChainReply parseDelimitedFrom(InputStream input)
			throws IOException {
		Builder builder = newBuilder();
		if (builder.mergeDelimitedFrom(input)) {
			return builder.buildParsed();
		} else {
			return null;
		}
	}
	public static msg$ProcessChainReply parseDelimitedFrom(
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
	public static msg$ProcessChainReply parseFrom(
			CodedInputStream input)
			throws IOException {
		return ((Builder) newBuilder().mergeFrom(input)).buildParsed();
	}
	public static msg$ProcessChainReply parseFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry)
			throws IOException {
		return newBuilder().mergeFrom(input, extensionRegistry)
				.buildParsed();
	}

	public static Builder newBuilder() { return Builder.create(); }
	public Builder newBuilderForType() { return newBuilder(); }
	/**
	 * While the new builder's list is empty, the merge adopts the prototype's list reference
	 * instead of copying its records.
	 */
	public static Builder newBuilder(msg$ProcessChainReply prototype) {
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
	 * Protobuf type {@code ProcessChainReply}
	 */
	public static final class Builder extends
			GeneratedMessage.Builder<Builder>
			implements msg$ProcessChainReplyOrBuilder {
		public static final Descriptors.Descriptor
		getDescriptor() {
			return msg.internal_static_ProcessChainReply_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable
		internalGetFieldAccessorTable() {
			return msg.internal_static_ProcessChainReply_fieldAccessorTable;
		}

		// Construct using msg.ProcessChainReply.newBuilder()
		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(GeneratedMessage.BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}
		/**
		 * When the library flag alwaysUseFieldBuilders is on, the RepeatedFieldBuilder is created
		 * at once, so each list method takes its infoBuilder_ branch from the start.
		 */
		private void maybeForceBuilderInitialization() {
			if (GeneratedMessage.alwaysUseFieldBuilders) {
				getInfoFieldBuilder();
			}
		}
		private static Builder create() {
			return new Builder();
		}

		/**
		 * Without a field builder the list reverts to the shared empty list and loses its mutable
		 * bit; with one, the field builder empties itself and keeps ownership.
		 */
		public Builder clear() {
			super.clear();
			result_ = 0;
			bitField0_ = (bitField0_ & ~0x00000001);
			if (infoBuilder_ == null) {
				info_ = Collections.emptyList();
				bitField0_ = (bitField0_ & ~0x00000002);
			} else {
				infoBuilder_.clear();
			}
			return this;
		}

		/**
		 * buildPartial freezes the current list, and the new builder shares it until its first
		 * edit copies it; this builder also copies before its own next edit.
		 */
		public Builder clone() {
			return create().mergeFrom(buildPartial());
		}

		public Descriptors.Descriptor
		getDescriptorForType() {
			return msg$ProcessChainReply.getDescriptor();
		}

		public msg$ProcessChainReply getDefaultInstanceForType() {
			return msg$ProcessChainReply.getDefaultInstance();
		}

		/**
		 * Throws when result is unset or any record is incomplete.
		 */
		public msg$ProcessChainReply build() {
			msg$ProcessChainReply result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		/**
		 * Turns the same failure into InvalidProtocolBufferException for the parse methods.
		 */
		private msg$ProcessChainReply buildParsed()
				throws InvalidProtocolBufferException {
			msg$ProcessChainReply result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(
						result).asInvalidProtocolBufferException();
			}
			return result;
		}

		/**
		 * Wrapping info_ as unmodifiable and clearing bit 0x02 forces the next builder edit to
		 * copy, so the built reply never sees later changes. Example: after build, addInfo goes
		 * into a fresh ArrayList and the earlier reply keeps its old count. The result's bits
		 * carry only the result bit.
		 */
		public msg$ProcessChainReply buildPartial() {
			msg$ProcessChainReply result = new msg$ProcessChainReply(this);
			int from_bitField0_ = bitField0_;
			int to_bitField0_ = 0;
			if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
				to_bitField0_ |= 0x00000001;
			}
			result.result_ = result_;
			if (infoBuilder_ == null) {
				if (((bitField0_ & 0x00000002) == 0x00000002)) {
					info_ = Collections.unmodifiableList(info_);
					bitField0_ = (bitField0_ & ~0x00000002);
				}
				result.info_ = info_;
			} else {
				result.info_ = infoBuilder_.build();
			}
			result.bitField0_ = to_bitField0_;
			onBuilt();
			return result;
		}

		public Builder mergeFrom(Message other) {
			if (other instanceof msg$ProcessChainReply) {
				return mergeFrom((msg$ProcessChainReply)other);
			} else {
				super.mergeFrom(other);
				return this;
			}
		}

		/**
		 * result is overwritten when set in other, and records are appended after existing ones in
		 * other's order. Example: merging [C] into a builder holding [A, B] gives [A, B, C]. An
		 * empty list here adopts other's list directly with the mutable bit cleared, so a later
		 * edit copies it first.
		 */
		public Builder mergeFrom(msg$ProcessChainReply other) {
			if (other == msg$ProcessChainReply.getDefaultInstance()) return this;
			if (other.hasResult()) {
				setResult(other.getResult());
			}
			if (infoBuilder_ == null) {
				if (!other.info_.isEmpty()) {
					if (info_.isEmpty()) {
						info_ = other.info_;
						bitField0_ = (bitField0_ & ~0x00000002);
					} else {
						ensureInfoIsMutable();
						info_.addAll(other.info_);
					}
					onChanged();
				}
			} else {
				// An empty field builder is discarded in favour of other's list and recreated only
				// if alwaysUseFieldBuilders is on; a non-empty one gets other's records appended.
				if (!other.info_.isEmpty()) {
					if (infoBuilder_.isEmpty()) {
						infoBuilder_.dispose();
						infoBuilder_ = null;
						info_ = other.info_;
						bitField0_ = (bitField0_ & ~0x00000002);
						infoBuilder_ =
								GeneratedMessage.alwaysUseFieldBuilders ?
										getInfoFieldBuilder() : null;
					} else {
						infoBuilder_.addAllMessages(other.info_);
					}
				}
			}
			this.mergeUnknownFields(other.getUnknownFields());
			return this;
		}

		/**
		 * Not memoised; it re-checks every record on each call.
		 */
		public final boolean isInitialized() {
			if (!hasResult()) {

				return false;
			}
			for (int i = 0; i < getInfoCount(); i++) {
				if (!getInfo(i).isInitialized()) {

					return false;
				}
			}
			return true;
		}

		/**
		 * Tag 8 is field 1 as a varint, and tag 18 is field 2 length-delimited. Each record is
		 * read into a fresh builder and added with buildPartial, so an incomplete record is kept
		 * here and reported only by the final isInitialized check. A repeated tag 8 overwrites
		 * result, and each tag 18 appends one record.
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
						// Leaves only the switch, and the loop continues with the next tag.
						break;
					}
					case 8: {
						bitField0_ |= 0x00000001;
						result_ = input.readInt32();
						break;
					}
					case 18: {
						msg$ProcessChainInfo.Builder subBuilder = msg$ProcessChainInfo.newBuilder();
						input.readMessage(subBuilder, extensionRegistry);
						addInfo(subBuilder.buildPartial());
						break;
					}
				}
			}
		}

		/**
		 * Bit 0x01 marks result as set. Bit 0x02 is not a presence bit: it records that info_ is a
		 * private ArrayList this builder may change in place.
		 */
		private int bitField0_;

		// required int32 result = 1;
		private int result_ ;
		/**
		 * <code>required int32 result = 1;</code>
		 */
		public boolean hasResult() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}
		/**
		 * <code>required int32 result = 1;</code>
		 */
		public int getResult() {
			return result_;
		}
		/**
		 * <code>required int32 result = 1;</code>
		 */
		public Builder setResult(int value) {
			bitField0_ |= 0x00000001;
			result_ = value;
			onChanged();
			return this;
		}
		/**
		 * <code>required int32 result = 1;</code>
		 */
		public Builder clearResult() {
			bitField0_ = (bitField0_ & ~0x00000001);
			result_ = 0;
			onChanged();
			return this;
		}

		// repeated .ProcessChainInfo info = 2;
		private List<msg$ProcessChainInfo> info_ =
				Collections.emptyList();
		/**
		 * Copy-on-write step: while info_ may be shared (the empty list, another reply's list or
		 * one already handed to a built reply), it is copied into a new ArrayList before the first
		 * change.
		 */
		private void ensureInfoIsMutable() {
			if (!((bitField0_ & 0x00000002) == 0x00000002)) {
				info_ = new ArrayList<msg$ProcessChainInfo>(info_);
				bitField0_ |= 0x00000002;
			}
		}

		/**
		 * Null until getInfoFieldBuilder runs; once set, it owns the records and info_ is null.
		 */
		private RepeatedFieldBuilder<
				msg$ProcessChainInfo, msg$ProcessChainInfo.Builder, msg$ProcessChainInfoOrBuilder> infoBuilder_;

		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public List<msg$ProcessChainInfo> getInfoList() {
			// The list branch returns a read-only view; changes go through the add, set and remove
			// methods.
			if (infoBuilder_ == null) {
				return Collections.unmodifiableList(info_);
			} else {
				return infoBuilder_.getMessageList();
			}
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public int getInfoCount() {
			if (infoBuilder_ == null) {
				return info_.size();
			} else {
				return infoBuilder_.getCount();
			}
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public msg$ProcessChainInfo getInfo(int index) {
			if (infoBuilder_ == null) {
				return info_.get(index);
			} else {
				return infoBuilder_.getMessage(index);
			}
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder setInfo(
				int index, msg$ProcessChainInfo value) {
			// Null is rejected in the list branch before the copy, and List.set throws for an
			// index out of range.
			if (infoBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureInfoIsMutable();
				info_.set(index, value);
				onChanged();
			} else {
				infoBuilder_.setMessage(index, value);
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder setInfo(
				int index, msg$ProcessChainInfo.Builder builderForValue) {
			// builderForValue.build() throws if that record lacks pid, uid or ppid.
			if (infoBuilder_ == null) {
				ensureInfoIsMutable();
				info_.set(index, builderForValue.build());
				onChanged();
			} else {
				infoBuilder_.setMessage(index, builderForValue.build());
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder addInfo(msg$ProcessChainInfo value) {
			// Null is rejected in the list branch before the copy-on-write step.
			if (infoBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureInfoIsMutable();
				info_.add(value);
				onChanged();
			} else {
				infoBuilder_.addMessage(value);
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder addInfo(
				int index, msg$ProcessChainInfo value) {
			if (infoBuilder_ == null) {
				if (value == null) {
					throw new NullPointerException();
				}
				ensureInfoIsMutable();
				info_.add(index, value);
				onChanged();
			} else {
				infoBuilder_.addMessage(index, value);
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder addInfo(
				msg$ProcessChainInfo.Builder builderForValue) {
			if (infoBuilder_ == null) {
				ensureInfoIsMutable();
				info_.add(builderForValue.build());
				onChanged();
			} else {
				infoBuilder_.addMessage(builderForValue.build());
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder addInfo(
				int index, msg$ProcessChainInfo.Builder builderForValue) {
			if (infoBuilder_ == null) {
				ensureInfoIsMutable();
				info_.add(index, builderForValue.build());
				onChanged();
			} else {
				infoBuilder_.addMessage(index, builderForValue.build());
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder addAllInfo(
				Iterable<? extends msg$ProcessChainInfo> values) {
			// Appends in iteration order through the base-class helper after making the list
			// private.
			if (infoBuilder_ == null) {
				ensureInfoIsMutable();
				GeneratedMessage.Builder.addAll(
						values, info_);
				onChanged();
			} else {
				infoBuilder_.addAllMessages(values);
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder clearInfo() {
			// Drops the records by pointing back at the shared empty list; no copy is made.
			if (infoBuilder_ == null) {
				info_ = Collections.emptyList();
				bitField0_ = (bitField0_ & ~0x00000002);
				onChanged();
			} else {
				infoBuilder_.clear();
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public Builder removeInfo(int index) {
			// Copies a shared list first, so removal never alters a built reply's list.
			if (infoBuilder_ == null) {
				ensureInfoIsMutable();
				info_.remove(index);
				onChanged();
			} else {
				infoBuilder_.remove(index);
			}
			return this;
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public msg$ProcessChainInfo.Builder getInfoBuilder(
				int index) {
			// Switches this builder to field-builder mode for good; edits made through the
			// returned builder show up in this list.
			return getInfoFieldBuilder().getBuilder(index);
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public msg$ProcessChainInfoOrBuilder getInfoOrBuilder(
				int index) {
			if (infoBuilder_ == null) {
				return info_.get(index);  } else {
				return infoBuilder_.getMessageOrBuilder(index);
			}
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public List<? extends msg$ProcessChainInfoOrBuilder>
		getInfoOrBuilderList() {
			if (infoBuilder_ != null) {
				return infoBuilder_.getMessageOrBuilderList();
			} else {
				return Collections.unmodifiableList(info_);
			}
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public msg$ProcessChainInfo.Builder addInfoBuilder() {
			// Appends an empty record builder; until pid, uid and ppid are set on it, build on
			// this reply throws.
			return getInfoFieldBuilder().addBuilder(
					msg$ProcessChainInfo.getDefaultInstance());
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public msg$ProcessChainInfo.Builder addInfoBuilder(
				int index) {
			return getInfoFieldBuilder().addBuilder(
					index, msg$ProcessChainInfo.getDefaultInstance());
		}
		/**
		 * <code>repeated .ProcessChainInfo info = 2;</code>
		 */
		public List<msg$ProcessChainInfo.Builder>
		getInfoBuilderList() {
			return getInfoFieldBuilder().getBuilderList();
		}
		/**
		 * Hands the current list and its mutable flag to a new RepeatedFieldBuilder, so it knows
		 * whether the list may be changed in place, then nulls info_ so the list has one owner.
		 */
		private RepeatedFieldBuilder<
				msg$ProcessChainInfo, msg$ProcessChainInfo.Builder, msg$ProcessChainInfoOrBuilder>
		getInfoFieldBuilder() {
			if (infoBuilder_ == null) {
				infoBuilder_ = new RepeatedFieldBuilder<
						msg$ProcessChainInfo, msg$ProcessChainInfo.Builder, msg$ProcessChainInfoOrBuilder>(
						info_,
						((bitField0_ & 0x00000002) == 0x00000002),
						getParentForChildren(),
						isClean());
				info_ = null;
			}
			return infoBuilder_;
		}

		// @@protoc_insertion_point(builder_scope:ProcessChainReply)
	}

	static {
		// The default reply has result 0, no records and no presence bit set.
		defaultInstance = new msg$ProcessChainReply(true);
		defaultInstance.initFields();
	}

	// @@protoc_insertion_point(class_scope:ProcessChainReply)
}
