/*
 * Precondition exception that passes its message and element key straight to its base.
 */
package app.ui;

public class TypedLabel extends ItemPreconditionException {
    public TypedLabel(String paramString, ElementKey paramElementKey) {
        super(paramString, paramElementKey);
    }
}
