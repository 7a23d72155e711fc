/*
 * Wraps the model's addWithToken call for one token as a Callable, so onAction can run it under
 * runWithProgress; it always returns null.
 */
package app.ui;

import java.util.concurrent.Callable;

class AddWithTokenTask implements Callable<Object> {
	final String token;
	final AddDeviceDialog2 dialog;
	AddWithTokenTask(AddDeviceDialog2 dlg,String s)
	{
		dialog = dlg;
		token = s;
	}
	public Object call() throws UserException
	{
		dialog.getModel().addWithToken(token);
		return null;
	}
}
