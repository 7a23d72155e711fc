/*
 * ElementSuspendedException subtype built from a key, which differs only by its type code.
 */
package app.ui;

public class NotAnnouncedException extends ElementSuspendedException {

    public NotAnnouncedException(KeyPair key) {
        super(key);
    }

    @Override
    public short getType() {
        return 1826;
    }

}
