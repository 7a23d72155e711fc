package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;

/**
 * A runnable to be used when notifying of the result of a running task 
 * associated with a group.
 */
class GroupTaskResultRunnable implements Runnable {
    
    final GroupTaskCallback owner;

    final UserException error;

    GroupTaskResultRunnable(GroupTaskCallback owner, UserException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        // The task may finish after the pane was closed; then nothing is touched.
        if (!owner.pane.getShell().isDisposed()) {
            // The progress dialog closes before either outcome is shown.
            owner.progressDialog.close();
            if (error == null) {
                CompanyGroupsPane.getGroups(owner.pane).reload();
            } else {
                CompanyGroupsPane.getContext(owner.pane).onError(error);
            }
        }
    }
    
    
}
