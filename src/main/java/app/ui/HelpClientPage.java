/*
 * Help page for the client side of the connection test, with back hidden, a close label on cancel
 * and its own retry text.
 */
package app.ui;

public class HelpClientPage extends PaneModel {

	public HelpClientPage(DeviceDiscoveryWizard wizard) {
		super(wizard);
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.header");
	}
	
	@Override
	public int getBackPageIndex() {
		return 11;
	}

	@Override
	public boolean isBackHidden() {
		return true;
	}

	/**
	 * Cancel finishes the wizard and returns -1, so the wizard closes instead of moving to a page.
	 */
	@Override
	public int getCancelPageIndex() {
		getWizard().setFinished(true);
		return -1;
	}
	
	@Override
	protected String getCancelText() {
		return DialogMessages.getCloseText();
	}

	@Override
	protected String getRetryText() {
		return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpClient.retry");
	}
	
	
}
