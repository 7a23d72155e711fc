/*
 * Help page for the device side, with no next or back button; cancel, labelled as close, finishes
 * the wizard.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

public class HelpDevicePage extends PaneModel {

	public HelpDevicePage(DeviceDiscoveryWizard wizard) {
		super(wizard);
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.header");
	}
	
	@Override
	public boolean isNextVisible() {
		return false;
	}

	@Override
	public boolean isBackHidden() {
		return true;
	}

	@Override
	protected String getCancelText() {
		return DialogMessages.getCloseText();
	}
	
	@Override
	public int getCancelPageIndex() {
		getWizard().setFinished(true);
		return -1;
	}
	
	/**
	 * Opens the local web interface of the wizard's current device through NasWebLoginAction.
	 */
	public void openLocalWeb(Display display) {
		NasWebLoginAction.openLocalWeb(display, getWizard().getDevice());
	}

}
