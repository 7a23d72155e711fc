/*
 * Holds the ordinal of ServerType.IDENTITY as a byte, which BaseElement returns as its priority.
 */
package app.ui;

public class KeyTypes {

    /**
     * Set once at class load from the enum constant's declaration position.
     */
    public static final byte identityType = (byte) ServerType.IDENTITY.ordinal();

}
