/*
 * Levels handed to DataChecker; PageEventTask parses stored names with valueOf, so the names must
 * match.
 */
package unnamed;

/**
 * 数据级别或者记录级别
 */
public enum DataLevel {

    L1,
    L5,
    L9   //实时
    ;
}
