package app.ui;

/**
 * Abstract base class for dialog panes in the wizard.
 */
public abstract class PaneModel extends PaneBinding {
    private final DeviceDiscoveryWizard wizard;

    /**
     * @param wizard the wizard this pane belongs to.
     */
    protected PaneModel(final DeviceDiscoveryWizard wizard) {
        this.wizard = wizard;
    }


    @Override
    public void showItem(final ActionItem item) {
        // Every item passed in is made visible, without filtering.
        item.setVisible(true);
    }


    /** @return the text to show for the back button, or null if none is to be written. */
    protected String getBackButtonText() {
        // Default button labels. Subclasses override these to relabel, and by default there is no
        // cancel button.
        return DialogMessages.getTextFour();
    }

    /** @return the text to show for the next button, or null if none is to be written. */
    protected String getNextButtonText() {
        return DialogMessages.getTextThree();
    }

    /** @return the text to show for the cancel button, or null if none is to be shown. */
    protected String getCancelText() {
        return null;
    }


    /**
     * Returns -1 unless overridden, as do getForwardPageIndex, getBackPageIndex and finishWizard.
     */
    public int getSelectedIndex() throws InterruptedException {
        return -1;
    }


    public int getForwardPageIndex() throws InterruptedException {
        return -1;
    }


    public int getBackPageIndex() {
        return -1;
    }

    /** @return the title for the dialog window. */
    public String getTitle() {
        return Messages.getString("DeviceDiscovery.wizardWindowTitle");
    }

    /** @return the title of this pane. Used as a headline for the pane. */
    public String getHeader() {
        return Messages.getString("DeviceDiscovery.wizardHeaderTitle");
    }

    public String getSubtitle() {
        // Empty rather than null by default.
        return "";
    }


    /** called to let this model initialize. */
    public void initialize() {
    }


    public int finishWizard() {
        return -1;
    }


    /** @return the index of the page the wizard shows. */
    public int getPageIndex() {
        return wizard.getNavigator().getCurrentIndex();
    }


    /** @return the wizard */
    public DeviceDiscoveryWizard getWizard() {
        return wizard;
    }


    /** @return true so that a user may skip to the next pane. */
    public boolean isSkippable() {
        return false;
    }


    public boolean isFinal() {
        return false;
    }

    public boolean canGoBack() {
        // Back navigation is allowed unless a subclass overrides this.
        return true;
    }
}
