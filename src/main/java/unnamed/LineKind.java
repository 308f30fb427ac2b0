package unnamed;

/**
 * Kinds of script line: service start, variable assignment, other.
 */
enum LineKind {
    SERVICE,
    ASSIGNMENT,
    NORMAL,
}
