package app.ui;

/**
 * Severity levels of status messages.
 */
public enum MessageLevel {

    /**
     * The ordinal order does not follow severity: WARNING comes after ERROR.
     */
    INFO,
    ERROR,
    WARNING,
    VALID;
}
