/*
 * Background thread that only posts a ShellLaunchTask to the default display, so the dialog opens
 * later on the display thread.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class ShellLaunchThread extends Thread {

    final DeleteAccountDialog owner;
    
    ShellLaunchThread(DeleteAccountDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        final Display disp = Display.getDefault();
        disp.asyncExec(new ShellLaunchTask(this));
    }
}
