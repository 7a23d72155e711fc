/*
 * Opens ManageDialog on a new top-level shell with the model of the launching DeleteAccountDialog,
 * and blocks until it closes.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ShellLaunchTask implements Runnable {
    
    final ShellLaunchThread thread;

    ShellLaunchTask(ShellLaunchThread thread) {
        this.thread = thread;
    }
    
    @Override
    public void run() {
        final ManageDialog dialog = new ManageDialog(new Shell(), thread.owner.getModel());
        dialog.open();
    }
}
