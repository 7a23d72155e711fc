package app.ui;

/**
 * How a name clash between a source entry and an existing target entry is settled.
 */
public enum ConflictPolicy {
    REPLACE,
    RENAME,
    SKIP,
    FAIL
}
