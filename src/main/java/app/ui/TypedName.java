/*
 * Precondition exception that forwards its message and element key unchanged to its base.
 */
package app.ui;

public class TypedName extends ItemPreconditionException {
    public TypedName(String paramString, ElementKey paramElementKey) {
        super(paramString, paramElementKey);
    }
}
