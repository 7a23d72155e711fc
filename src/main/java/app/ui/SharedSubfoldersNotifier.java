/*
 * Runs on the display's thread after ShareFolderTask finishes. It always closes the progress
 * dialog first, then shows an information popup if shared subfolders were found and the shell
 * still exists.
 */
package app.ui;

import org.eclipse.swt.SWT;

class SharedSubfoldersNotifier implements Runnable {
    final ShareFolderTask task;

    SharedSubfoldersNotifier(ShareFolderTask task) {
        super();
        this.task = task;
    }

    public void run() {
        task.progressDialog.close();
        if (task.hasSharedSubfolders && !task.shell.isDisposed()) {
            String title = Messages
                    .getString("FileShareAction.SharedSubfolders.Title"); //$NON-NLS-1$
            // The message names the folder when its name can be read. If getFolderName throws a
            // ContentException, a general message is shown instead, under the same title.
            try {
                String folderName = task.shareTask.getRightsRequest()
                        .getFolderName();
                String message = Messages
                        .getString(
                                "FileShareAction.SharedSubfolders.Message.Folder", //$NON-NLS-1$
                                folderName);
                task.owner.showPopup(task.shell, title,
                        message, SWT.ICON_INFORMATION);
            } catch (ContentException e) {
                String message = Messages
                        .getString("FileShareAction.SharedSubfolders.Message.General"); //$NON-NLS-1$
                task.owner.showPopup(task.shell, title,
                        message, SWT.ICON_INFORMATION);
            }
        }
    }
}
