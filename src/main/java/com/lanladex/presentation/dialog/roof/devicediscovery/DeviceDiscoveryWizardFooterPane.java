package com.lanladex.presentation.dialog.roof.devicediscovery;

import com.lanladex.presentation.wizard.WizardFooterPane;

import app.ui.DeviceDiscoveryWizard;
import app.ui.WizardModel;
import app.ui.UserException;

import org.eclipse.swt.widgets.Composite;

/**
 * This is the footer for the {@link DeviceDiscoveryWizard}.
 */
public class DeviceDiscoveryWizardFooterPane extends WizardFooterPane {

	public DeviceDiscoveryWizardFooterPane(Composite parent,
			WizardModel<DeviceDiscoveryWizard> wizard) {
		super(parent, wizard);
	}

	/**
	 * calls cancel on the wizard and closes it when cancel returns -1 or 0.
	 */
	@Override
	public void cancelPressed() throws UserException {
		// Only the results -1 and 0 close the shell; any other value leaves the wizard open, so
		// the wizard can veto cancellation.
		switch (getWizard().cancel()) {
		case -1:
			// fallthrough
		case 0:
			// A cancel index of -1 has the wizard close its window itself.
			if (!isDisposed()) {
				getShell().close();
			}
			break;
		}
	}
}
