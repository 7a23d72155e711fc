package app.ui;

/**
 * A rename is reported as two events, one for the old name and one for the new name.
 */
public enum ChangeKind2 {
    CREATED,
    DELETED,
    /** file contents or metadata changed */
    MODIFIED,
    /** old name in rename */
    NAME_CHANGED_OLD,
    /** new name in rename */
    NAME_CHANGED_NEW,
    /** more changes occurred than could be reported in detail */
    OVERFLOW,
    /** a watched directory is no longer available */
    ERROR_REMOVED
}
