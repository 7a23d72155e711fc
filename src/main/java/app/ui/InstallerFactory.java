/*
 * Creates a component installer from the control-removal and narrow-style flags.
 */
package app.ui;

public interface InstallerFactory {

    ComponentInstaller create(boolean removeControlWhenDone, boolean isNarrowStyle);

}
