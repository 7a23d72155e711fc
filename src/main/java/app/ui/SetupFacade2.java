package app.ui;

import org.eclipse.swt.graphics.Image;

/**
 * Describes an installable component.
 */
public class SetupFacade2 extends DialogBase {
    private UploadRequest installer;
    private ImageRef image;

    /**
     * Creates a setup description to attach to a dialog.
     * @param installer
     */
    public SetupFacade2(UploadRequest installer) {
        super(new Footer(DialogMessages.getSetupText(), DialogMessages.getTextOne()));
        this.installer = installer;
    }

    /**
     * Loads image to display in dialog.
     * @return an Image instance
     */
    public Image getImage() {
        // The image is loaded once and cached until disposeIcons releases it.
        if (this.image == null) {
            this.image = new ResourceIcon("misc/setup.png").obtain();
        }
        return this.image.getImage();
    }

    /**
     * Gets the dialog title.
     * @return a String with the setup title
     */
    public String getSetupTitle() {
        // The key gets the "Update" suffix for updates, giving "SetupFacade.TitleUpdate". The
        // window title in getTitle always uses the plain key.
        return Messages.getString(localizeKey("SetupFacade.Title"), this.installer.getComponentName());
    }

    /**
     * Gets the name of the selected component.
     * @return a String denoting the component name
     */
    public String getComponentName() {
        return this.installer.getComponentName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return Messages.getString("SetupFacade.WinTitle", this.installer.getComponentName());
    }

    /**
     * Provides information on selected component.
     * @return a String with component description
     */
    public String getMessage() {
        String key = localizeKey("SetupFacade.Message");
        // The suffixes are added in order. For an optional update, "SetupFacade.Message" becomes
        // "SetupFacade.MessageUpdate" and then "SetupFacade.MessageUpdateNotMandatory"; a
        // mandatory update stops at "SetupFacade.MessageUpdate".
        if (this.installer.isUpdate() && !this.installer.isMandatoryUpdate()) {
            key += "NotMandatory";
        }
        String text = Messages.getString(key, this.installer.getComponentName());
        // The restart note is appended to the translated message, not put in a separate key.
        if (this.installer.isLanladexRestartNeeded()) {
            text += Messages.getString("SetupFacade.LanladexRestartNeeded");
        }
        return text;
    }

    private String localizeKey(String key) {
        if (this.installer.isUpdate()) {
            key += "Update";
        }
        return key;
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    /**
     * @see app.ui.DialogBase#disposeIcons()
     */
    @Override
    public void disposeIcons() {
        super.disposeIcons();
        // The field is reset after disposal so that a later getImage loads the image again.
        if (this.image != null) {
            this.image.dispose();
            this.image = null;
        }
    }

    /**
     * Does nothing.
     */
    public void onReady() {}

    /**
     * Installs component.
     * @param context a CancellableMonitor
     */
    public void startSetup(CancellableMonitor context) {
        // Returns at once; the installation runs on the installer's own thread.
        this.installer.startInstallation(context);
    }

    /**
     * @return the total work of the installer
     */
    public long getTotalWork() {
        return this.installer.getTotalWork();
    }
}
