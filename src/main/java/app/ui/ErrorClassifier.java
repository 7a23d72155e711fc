/*
 * Maps an ElementException to a ContentException that carries its display message and OR-ed flag
 * bits. A terminal error sets 2, deletion sets 4, either directly or through a suspended exception
 * caused by deletion, and reception failure sets 8. Suspension sets 0x10, and not-yet-arrived or
 * not-in-cache sets 0x20. A suspension caused by deletion therefore yields 0x14.
 */
package app.ui;

/**
 * Converts element exceptions into item exceptions with flag bits.
 *
 */
public final class ErrorClassifier {

    public static ContentException toErrorWithFlags(ElementException hr) {
        int flags = 0;
        if (hr.isTerminal()) {
            flags |= 2;
        }
        if (hr instanceof ElementDeletedException) {
            flags |= 4;
        }
        if (hr instanceof ElementSuspendedException && hr.getCause() instanceof ElementDeletedException) {
            flags |= 4;
        }
        if (hr instanceof ElementReceptionFailedException) {
            flags |= 8;
        }
        if (hr instanceof ElementNotYetArrivedException) {
            flags |= 0x20;
        }
        if (hr instanceof ElementNotInCacheException) {
            flags |= 0x20;
        }
        if ((hr instanceof ElementSuspendedException)) {
            flags |= 0x10;
        }
        return new ContentException(hr, hr.getDisplayMessage(), flags);
    }
}
