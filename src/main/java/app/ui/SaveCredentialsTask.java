/*
 * Callable that checks a login and password through the credentials dialog's model and returns the
 * model's integer result, so the check can be handed on as a task.
 */
package app.ui;

import java.util.concurrent.Callable;

class SaveCredentialsTask implements Callable<Integer> {
	final String login;
	final String password;
	final DeviceCredentialsDialog dialog;
	SaveCredentialsTask(DeviceCredentialsDialog credentialsDialog, String login, String password)
	{
		dialog = credentialsDialog;
		this.login = login;
		this.password = password;
	}
	public Integer call() throws UserException
	{
		return dialog.getModel().checkCredential(login,password);
	}
}
