/*
 * Callbacks that show the registration dialogs and return the user's result code.
 */
package app.ui;

public interface WizardHandler {

	int handleNewAccount(DevicePasswordFacade newPairingAccount);

	int handleCredentials(DeviceCredentialsFacade deviceCredentials);

	int handleConnectionHelp(ConnectionHelpPage connectionHelp);

}
