/*
 * A wizard header whose title and description are read from the wizard's current main page on
 * every call rather than stored; its index is always 0.
 */
package app.ui;

class WizardHeader extends ActionItem {

	final DeviceDiscoveryWizard wizard;
	
	WizardHeader(DeviceDiscoveryWizard wizard, String titleKey, ImageSource icon) {
		super(titleKey, icon);
		this.wizard = wizard;
	}
	
	@Override
	public String getTitle() {
		return wizard.getMainPage().getHeader();
	}
	
	@Override
	public String getDescription() {
		return wizard.getMainPage().getSubtitle();
	}
	
	@Override
	public int getIndex() { return 0; }
}
