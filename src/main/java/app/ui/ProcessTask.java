/*
 * Runs a share operation's processing and hands any UserException, or an interruption wrapped as
 * one, to DialogManager.reportError. Afterwards, whatever the outcome, it queues a ResourceCloser
 * for this task on the display's thread unless the shell is already disposed.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ProcessTask implements Runnable {
    final ShareOperation shareTask;

    final Shell shell;

    final InfoDialog progressDialog;

    ProcessTask(DialogManager owner, ShareOperation shareTask, Shell shell,
            InfoDialog progressDialog) {
        super();

        this.owner = owner;
        this.shareTask = shareTask;
        this.shell = shell;
        this.progressDialog = progressDialog;
    }

    public void run() {
        try {
            shareTask.process();
        } catch (UserException ue) {
            owner.reportError(ue);
        } catch (InterruptedException ie) {
            // Restores the interrupt flag, which was cleared when InterruptedException was caught.
            Thread.currentThread().interrupt();
            owner.reportError(new UserException(ie));
        } finally {
            if (!shell.isDisposed()) {
                shell.getDisplay().asyncExec(
                        new ResourceCloser(this));
            }
        }
    }

    final DialogManager owner;
}
