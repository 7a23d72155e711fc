/*
 * Selection listener for the sign-up link that sends the login dialog straight to the new-account
 * form by calling attemptLogin with openSignup set.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LoginSubmitListener extends SelectionAdapter {	
	final LoginFacade loginModel;
	final LoginDialog loginDialog; 
	
	LoginSubmitListener(final LoginDialog ld, final LoginFacade lf) {
		loginDialog = ld;
		loginModel = lf;
	}
	
	public void widgetSelected(final SelectionEvent e) {
		try {
			loginDialog.attemptLogin(loginModel, true);
		} catch (InterruptedException e1) {
			// Restores the interrupt flag, because widgetSelected cannot throw the checked
			// exception.
			Thread.currentThread().interrupt();
		} 
	}
}
