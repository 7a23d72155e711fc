package app.ui;

/**
 * Failure to reach or read an item. Flag bits tell what kind of failure it is; they are ORed
 * together, and bit 0x2 marks a failure that retrying cannot mend.
 */
public class ContentException extends RuntimeException {

    private static final int DELETED = 0x4;
    /** The transfer was cut off, for instance by a network or I/O failure. */
    private static final int CANCELLED = 0x8;
    /** Access is denied or the element is still locked. */
    private static final int NO_ACCESS = 0x10;
    /** The data has not arrived yet or is not in the cache. */
    private static final int TEMPORARY = 0x20;

    private final int flags;

    public ContentException(String string) {
        super(string);
        flags = 0;
    }

    public ContentException() {
        flags = 0;
    }

    public ContentException(String string, Throwable initCause) {
        super(string, initCause);
        flags = 0;
    }

    public ContentException(Throwable cause) {
        super(cause);
        flags = 0;
    }

    public ContentException(Throwable cause, String message) {
        this(cause, message, 0);
    }

    public ContentException(Throwable cause, String message, int flags) {
        super(message, cause);
        this.flags = flags;
    }

    public boolean isDeleted() {
        return (flags & DELETED) != 0;
    }

    public boolean isCancelled() {
        return (flags & CANCELLED) != 0;
    }

    public boolean isNoWriteAccess() {
        return (flags & NO_ACCESS) != 0;
    }

    public boolean isAccessDenied() {
        return isNoWriteAccess();
    }

    public boolean isTemporary() {
        return (flags & TEMPORARY) != 0;
    }

    public boolean isTransient() {
        return isTemporary();
    }
}
