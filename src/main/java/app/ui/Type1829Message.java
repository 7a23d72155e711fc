/*
 * Exception with no fields of its own, identified only by type code 1829.
 */
package app.ui;

public class Type1829Message extends SerializableException {

    @Override
    public short getType() {
        return 1829;
    }

}
