/*
 * Processes a share operation silently, after first recording whether the folder has shared
 * subfolders. It then always hands over to a SharedSubfoldersNotifier on the display's thread,
 * unless the shell is gone.
 */
package app.ui;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;

class ShareFolderTask implements Runnable {
    final ShareOperation shareTask;

    final Shell shell;

    final InfoDialog progressDialog;

    /**
     * Volatile because it is written here and read later by SharedSubfoldersNotifier when that
     * runs on the display's thread.
     */
    volatile boolean hasSharedSubfolders;

    ShareFolderTask(DialogManager owner, ShareOperation shareTask,
            Shell shell, InfoDialog progressDialog) {
        super();

        this.owner = owner;
        this.shareTask = shareTask;
        this.shell = shell;
        this.progressDialog = progressDialog;

        hasSharedSubfolders = false;
    }

    public void run() {
        try {
            try {
                // Depth is set to 0 before the shared subfolders are requested. A ContentException
                // during this lookup leaves the flag false, and processing still goes ahead.
                shareTask.getRightsRequest().setDepth(0);
                Collection<?> subfolders = shareTask.getRightsRequest()
                        .getSharedSubfolders();
                hasSharedSubfolders = (subfolders != null)
                        && !subfolders.isEmpty();
            } catch (ContentException e) {
            }
            shareTask.setSilent(true);
            shareTask.process();
        } catch (UserException ue) {
            owner.reportError(ue);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            owner.reportError(new UserException(ie));
        } finally {
            if (!shell.isDisposed()) {
                // Scheduled even after an error, so that the notifier still runs and closes the
                // progress dialog.
                shell.getDisplay().asyncExec(new SharedSubfoldersNotifier(this));
            }
        }
    }

    final DialogManager owner;
}
