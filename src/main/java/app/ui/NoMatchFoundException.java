/*
 * A not-found error for a FileName. Its message is the Error.NoMatchFoundException.NotFound
 * resource filled with a name. The public constructors all chain to one private constructor, which
 * marks the error as caused by a lock when the cause is an ElementSuspendedException. The TreeNode
 * variant instead marks it when the result is not readable now. Either way it tries to keep the
 * lock's ChannelAccessor, and it can also carry a partial result and a conflict list.
 */
package app.ui;

import java.util.List;

public class NoMatchFoundException extends Exception {
    private TreeNode result;
    private boolean causedByLock;
    private ChannelAccessor lockInfo;
    private FileName source;
    private List<ElementException> conflicts;

    public NoMatchFoundException(FileName source) {
        this((Exception) null, source);
    }

    public NoMatchFoundException(Exception cause, FileName source) {
        this(cause, source.getName(), source);
    }

    protected NoMatchFoundException(Exception cause, String name, FileName source) {
        this(Messages.getString("Error.NoMatchFoundException.NotFound", name), cause, source);
    }

    private NoMatchFoundException(String message, Exception cause, FileName source) {
        super(message, cause);
        this.source = source;
        // If reading the lock info fails, lockInfo stays null while causedByLock remains true. A
        // suspended exception without an element also leaves lockInfo null.
        causedByLock = cause instanceof ElementSuspendedException;
        if (causedByLock) {
            Element2 element = ((ElementSuspendedException) cause).getSuspendedElement();
            if (element != null) {
                try {
                    // lets the catch below compile; the call may throw it undeclared
                    lockInfo = element.getSessionItem();
                } catch (ElementException ignore) {
                }
            }
        }
    }

    /**
     * Chains with no cause, so causedByLock starts false and is set only from the result's
     * readability. result must be non-null.
     */
    public NoMatchFoundException(TreeNode result, List<ElementException> conflicts, FileName source) {
        this((Exception) null, source);
        this.result = result;
        this.conflicts = conflicts;
        if (!result.isReadableNow()) {
            causedByLock = true;
            try {
                // lets the catch below compile; the call may throw it undeclared
                lockInfo = result.getSessionItem();
            } catch (ElementException ignore) {
            }
        }
    }

    /**
     * Rewraps an instance under a new name. The original becomes the cause, and the source and
     * conflicts carry over. The cause is not an ElementSuspendedException, so causedByLock is
     * false, and result and lockInfo are not copied.
     */
    public NoMatchFoundException(NoMatchFoundException e, String name) {
        this(e, name, e.getSource());
        conflicts = e.conflicts;
    }

    public FileName getSource() {
        return source;
    }

    public boolean isCausedByLock() {
        return causedByLock;
    }

    public ChannelAccessor getLockInfo() {
        return lockInfo;
    }

    /**
     * A null list and an empty list both count as no conflicts.
     */
    public boolean hasConflicts() {
        return conflicts != null && !conflicts.isEmpty();
    }

    public List<ElementException> getConflicts() {
        return conflicts;
    }
}
