package app.ui;

/**
 * An element whose value never changes once written; a new parent gets a copy instead of a new
 * version.
 */
public abstract class ImmutableValueNode extends Element2 {
    protected ImmutableValueNode(Element2 parent, byte type) {
        super(parent, type);
    }

    protected ImmutableValueNode() {
    }

    public abstract ImmutableValueNode copyWith(Element2 newParent);
}
