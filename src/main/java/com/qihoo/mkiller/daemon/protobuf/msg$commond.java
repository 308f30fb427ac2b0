/*
 * Enum for RequestStream's cmd field, with one constant whose wire number is 1 and whose position
 * in the enum descriptor is 0. valueOf(int) maps wire numbers back to constants and returns null
 * for any other number, which the RequestStream parser treats as unknown. valueOf(descriptor) maps
 * by position after checking that the descriptor belongs to this enum.
 */
package com.qihoo.mkiller.daemon.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum msg$commond
		implements ProtocolMessageEnum {
	GET_PROCESS_CHAIN(0, 1),
	;

	public static final int GET_PROCESS_CHAIN_VALUE = 1;


	public final int getNumber() { return value; }

	public static msg$commond valueOf(int value) {
		switch (value) {
			case 1: return GET_PROCESS_CHAIN;
			default: return null;
		}
	}

	public static Internal.EnumLiteMap
	internalGetValueMap() {
		return internalValueMap;
	}
	private static Internal.EnumLiteMap
			internalValueMap =
			new Internal.EnumLiteMap() {
				public msg$commond findValueByNumber(int number) {
					return msg$commond.valueOf(number);
				}
			};

	public final Descriptors.EnumValueDescriptor
	getValueDescriptor() {
		return getDescriptor().getValues().get(index);
	}
	public final Descriptors.EnumDescriptor
	getDescriptorForType() {
		return getDescriptor();
	}
	public static final Descriptors.EnumDescriptor
	getDescriptor() {
		return msg.getDescriptor().getEnumTypes().get(0);
	}

	private static final msg$commond[] VALUES = {
			GET_PROCESS_CHAIN,
	};

	public static msg$commond valueOf(
			Descriptors.EnumValueDescriptor desc) {
		if (desc.getType() != getDescriptor()) {
			throw new IllegalArgumentException(
					"EnumValueDescriptor is not for this type.");
		}
		// desc.getIndex() is the position, 0 here, not the wire number 1.
		return VALUES[desc.getIndex()];
	}

	private final int index;
	private final int value;

	private msg$commond(int index, int value) {
		this.index = index;
		this.value = value;
	}

	// @@protoc_insertion_point(enum_scope:commond)
}
