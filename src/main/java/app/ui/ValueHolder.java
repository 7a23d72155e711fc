/*
 * Renders a subclass-supplied value as text, with toString calling getValue on every use.
 */
package app.ui;

public abstract class ValueHolder {
    protected ValueHolder() {
    }

    protected abstract Object getValue();

    @Override
    public String toString() {
        return this.getValue().toString();
    }
}
