package app.ui;

/**
 * The child to remove or replace is not in the journaled node.
 */
public class MissingChildException extends ChildConflictException {
    private ElementKey child;

    public MissingChildException(String message) {
        super(message);
    }

    public MissingChildException(String message, ElementKey child) {
        super(message);
        this.child = child;
    }

    public ElementKey getChild() {
        return child;
    }
}
