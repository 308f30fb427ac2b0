/*
 * Single-constant enum pairing a descriptor index with a number: GET_PROCESS_CHAIN has index 0 and
 * number 1. forNumber and the shared ProcessChainTypeMap turn a number back into the constant and
 * give null for any other number. valueOf(agk) first checks that the descriptor belongs to this
 * enum's type, the first entry in ProcessProto's descriptor list, then uses desc.b() as an index
 * into VALUES.
 */
package unnamed;

public enum ProcessChainType implements aiw {
    GET_PROCESS_CHAIN(0, 1);
    
    public static final int CHAIN_VALUE = 1;
    private static aim VALUE_MAP;
    private static final ProcessChainType[] VALUES;
    private final int index;
    private final int number;

    @Override
    public final int a() {
        return this.number;
    }

    public static ProcessChainType forNumber(int value) {
        switch (value) {
            case CHAIN_VALUE :
                return GET_PROCESS_CHAIN;
            default:
                return null;
        }
    }

    public static aim internalGetValueMap() {
        return VALUE_MAP;
    }

    @Override
    public final agk c() {
        return (agk) getDescriptor().h().get(this.index);
    }

    @Override
    public final agj d() {
        return getDescriptor();
    }

    public static final agj getDescriptor() {
        return (agj) ProcessProto.getDescriptor().f().get(0);
    }

    public static ProcessChainType valueOf(agk desc) {
        if (desc.g() == getDescriptor()) {
            return VALUES[desc.b()];
        }
        throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    }

    private ProcessChainType(int index, int value) {
        this.index = index;
        this.number = value;
    }

    static {
        VALUE_MAP = new ProcessChainTypeMap();
        VALUES = values();
    }
}
