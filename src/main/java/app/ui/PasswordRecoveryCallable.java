package app.ui;

import java.util.concurrent.Callable;

class PasswordRecoveryCallable implements Callable<String> {
	
	final PasswordRecoveryDialog dialog;
	
	PasswordRecoveryCallable(PasswordRecoveryDialog d) {
		super();
		this.dialog = d;
	}
	
	@Override
	public String call() { 
		// The dialog's model must be an PasswordRecoveryWizard; any other model fails the cast.
		return ((PasswordRecoveryWizard) dialog.getModel()).requestRecovery();
	}

}
