/*
 * An element exception tied to KeyPair.EMPTY that always reports itself as terminal.
 */
package app.ui;

public class MetaUnavailableException extends ElementException {
    public MetaUnavailableException() {
        super(KeyPair.EMPTY);
    }


    @Override
    public boolean isTerminal() {
        return true;
    }

}
