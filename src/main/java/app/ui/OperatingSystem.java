/*
 * Platform tag an installer returns from getUpdateType; it has one constant.
 */
package app.ui;

public enum OperatingSystem {
    WIN;

}
