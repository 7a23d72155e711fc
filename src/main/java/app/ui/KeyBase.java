/*
 * Base for key wrappers whose text form comes from the key material supplied by subclasses.
 */
package app.ui;

public abstract class KeyBase {

    protected abstract KeySpec getKeyMaterial();

    @Override
    public String toString() {
        return getKeyMaterial().toString();
    }
}
