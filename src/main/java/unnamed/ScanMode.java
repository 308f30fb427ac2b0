package unnamed;

/**
 * How processScript treats a script whose line caused a removal.
 */
enum ScanMode {
    READONLY,
    READWRITE,
    DELETE,
};
