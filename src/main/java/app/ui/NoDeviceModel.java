package app.ui;

/**
 * Wizard pane shown when no device was found. It can be skipped, and its next button retries.
 */
public class NoDeviceModel extends PaneModel {

    public NoDeviceModel(final DeviceDiscoveryWizard wizard) {
        super(wizard);
    }


    @Override
    public boolean isSkippable() {
        return true;
    }


    @Override
    protected String getNextButtonText() {
        return Messages.getString("DeviceDiscovery.wizard.pageNoDevice.retry");
    }

    @Override
    public String getHeader() {
        return Messages.getString("DeviceDiscovery.wizard.pageNoDevice.header");
    }


    /**
     * Asking for the previous page ends the wizard as a side effect, even if the caller only
     * queries the index.
     */
    @Override
    public int getBackPageIndex() {
        getWizard().setFinished(true);

        return -1;
    }


    /**
     * Next always leads to page index 1, matching the retry label.
     */
    @Override
    public int getForwardPageIndex() {
        return 1;
    }

    @Override
    public String getLink() {
        return ButtonStyles.nullUrlC();
    }
}
