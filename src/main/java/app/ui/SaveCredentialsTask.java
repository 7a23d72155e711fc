package app.ui;

import java.util.concurrent.Callable;

/**
 * Runs the model's credential check for the dialog. The integer it returns becomes the dialog's
 * result.
 */
class SaveCredentialsTask implements Callable<Integer> {
	final String login;
	final String password;
	final DeviceCredentialsDialog dialog;
	SaveCredentialsTask(DeviceCredentialsDialog credentialsDialog, String s, String s2)
	{
		dialog = credentialsDialog;
		login = s;
		password = s2;
	}
	public Integer call() throws UserException
	{
		return dialog.getModel().checkCredential(login,password);
	}
}
