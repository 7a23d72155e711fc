package app.ui;

/**
 * Outcome of a check, or unknown if it has not been made.
 */
public enum CheckState
{
    /**
     * UNKNOWN means no check has been made yet.
     */
    UNKNOWN, OK, NOTOK;
}
