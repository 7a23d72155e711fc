/*
 * Wizard page that lists the devices found by the session's sync service. initialize stores the
 * current list as the wizard's candidates, and getCandidates reads it back from the wizard.
 */
package app.ui;

import java.util.List;

public class DiscoveryFacadePage extends PaneModel {

	
	
	public DiscoveryFacadePage(DeviceDiscoveryWizard wizard) {
		super(wizard);
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscoveryWizardPageDisplayFacade.header");
	}
	
	@Override
	public String getSubtitle() {
		return Messages.getString("DeviceDiscoveryWizardPageDisplayFacade.headerSubtitle");
	}
	
	/**
	 * Cancelling marks the wizard finished and returns -1, which InvitationPage.cancel treats as
	 * closing the wizard.
	 */
	@Override
	public int getCancelPageIndex() {
		getWizard().setFinished(true);
		return -1;
	}

	@Override
	public boolean isBackHidden() {
		return true;
	}

	@Override
	public int getBackPageIndex() {
		return 1;
	}

	

	@Override
	public void initialize() {
		getWizard().setCandidates(getWizard().getSession().getSyncService().getAvailableDevices());
	}

	public List<NasDevice> getCandidates() {
		return getWizard().getCandidates();
	}
	
	@Override
	protected String getRetryText() {
		return Messages.getString("DeviceDiscoveryWizardPageDisplayFacade.retry");
	}
		
}
