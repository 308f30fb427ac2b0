/*
 * Maps a number to its ProcessChainType through forNumber, yielding null for any number other than
 * 1.
 */
package unnamed;

final class ProcessChainTypeMap implements aim {
    ProcessChainTypeMap() {
    }

    @Override
    public ail b(int number) {
        return lookupType(number);
    }

    public ProcessChainType lookupType(int number) {
        return ProcessChainType.forNumber(number);
    }
}
