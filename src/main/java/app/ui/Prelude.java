/*
 * ElementException built from a KeyPair alone, passed straight to the parent constructor.
 */
package app.ui;

public class Prelude extends ElementException {
    public Prelude(KeyPair key) {
        super(key);
    }
}
