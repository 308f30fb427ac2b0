package com.qihoo.mkiller.daemon.protobuf;

import unnamed.ahv;
import unnamed.ahw;
import unnamed.ajy;
import unnamed.aki;

public enum msg$commond
		implements aki {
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

	public static ajy
	internalGetValueMap() {
		return internalValueMap;
	}
	private static ajy
			internalValueMap =
			new ajy() {
				public msg$commond findValueByNumber(int number) {
					return msg$commond.valueOf(number);
				}
			};

	public final ahw
	getValueDescriptor() {
		return getDescriptor().h().get(index);
	}
	public final ahv
	getDescriptorForType() {
		return getDescriptor();
	}
	public static final ahv
	getDescriptor() {
		return msg.getDescriptor().f().get(0);
	}

	private static final msg$commond[] VALUES = {
			GET_PROCESS_CHAIN,
	};

	public static msg$commond valueOf(
			ahw desc) {
		if (desc.f() != getDescriptor()) {
			throw new IllegalArgumentException(
					"EnumValueDescriptor is not for this type.");
		}
		return VALUES[desc.a()];
	}

	private final int index;
	private final int value;

	private msg$commond(int index, int value) {
		this.index = index;
		this.value = value;
	}

	// @@protoc_insertion_point(enum_scope:commond)
}
