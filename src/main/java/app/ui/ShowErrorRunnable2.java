/*
 * Opens an error dialog for a wizard's error on the wizard's shell and waits until it is closed;
 * it does nothing if the shell is already disposed. When preferences report a Mac platform, the
 * dialog is application modal; elsewhere it is primary modal.
 */
package app.ui;

import org.eclipse.swt.SWT;

class ShowErrorRunnable2 implements Runnable {
	final UserException error;
	final DiscoveryWizard dialog;
	ShowErrorRunnable2(DiscoveryWizard discoveryWizard,UserException e){
		dialog = discoveryWizard;
		error = e;
	}
    public void run() {
    	if(dialog.getShell().isDisposed()){
    		return;
    	}
    	int style = FacadeApplication.getService(Preferences.class).isMacPlatform()?SWT.APPLICATION_MODAL:SWT.PRIMARY_MODAL;
    	ErrorDialog2 dlg = new ErrorDialog2(dialog.getShell(), error,style|SWT.BORDER|SWT.TITLE);
        dlg.open();
        dlg.waitForResult();
    }
}
