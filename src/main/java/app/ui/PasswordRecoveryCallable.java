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
		// The dialog's model must be an Account2; any other model fails the cast.
		return ((Account2) dialog.getModel()).requestRecovery();
	}

}
