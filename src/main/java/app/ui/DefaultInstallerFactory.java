/*
 * Factory that always produces a WindowsComponentInstaller, passing both flags through unchanged.
 */
package app.ui;

public class DefaultInstallerFactory implements InstallerFactory {

    @Override
    public ComponentInstaller create(boolean removeControlWhenDone, boolean isNarrowStyle) {
        return new WindowsComponentInstaller(removeControlWhenDone, isNarrowStyle);
    }

}
