/*
 * Unchecked exception that carries any Exception as its cause.
 */
package app.ui;

public class WrappedException3 extends RuntimeException {

    public WrappedException3(Exception e) {
        super(e);
    }

}
