package app.ui;

/**
 * The child to remove from the deleted entries is not marked deleted.
 */
public class NotDeletedException extends ChildConflictException {
    private final ElementKey child;

    public NotDeletedException(String message, ElementKey child) {
        super(message);
        this.child = child;
    }

    public ElementKey getChild() {
        return child;
    }
}
