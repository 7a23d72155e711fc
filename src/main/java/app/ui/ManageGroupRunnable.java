/*
 * Finishes a failed group save: it marks the response's task done, re-enables the dialog's OK
 * button and shows the given error in that dialog. It bundles the save runnable and the exception
 * so these steps can run later as one task.
 */
package app.ui;

import com.lanladex.presentation.dialog.group.ManageGroupSaveRunnable;

public class ManageGroupRunnable implements Runnable {
    
    final ManageGroupSaveRunnable    listener;

    final UserException   exception;
    
    public ManageGroupRunnable(final ManageGroupSaveRunnable listener,
                               final UserException exception) {
        
        this.listener = listener;
        this.exception = exception;
    }
    
    @Override
    public void run() {
        this.listener.response.getTask().done();
        this.listener.dialog.getFooterPane().getOkButton().setEnabled(true);
        this.listener.dialog.showError(exception);
    }

}
