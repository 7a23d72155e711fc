/*
 * Backs the credentials dialog and only stores what the user typed: the username becomes the
 * wizard's device name and the password its message, and OK_ID is always returned.
 * DeviceRegistrationPage authenticates with these values afterwards.
 */
package app.ui;

import org.eclipse.jface.dialogs.IDialogConstants;

public class DeviceCredentialsFacade extends DeviceCredentialsBase {
	final DeviceDiscoveryWizard context;

	public DeviceCredentialsFacade(DeviceDiscoveryWizard context) {
		this.context = context;
	}

	@Override
	public String getDescription() {
		return Messages.getString("DeviceWizardCredentialsFacade.desc");
	}

	@Override
	public int checkCredential(String username, String password) {
		context.setDeviceName(username);
		context.setMessage(password);
		return IDialogConstants.OK_ID;
	}

}
