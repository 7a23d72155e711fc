/*
 * Does nothing once the pane is disposed. Otherwise it closes the info dialog, then reloads the
 * member list when error is null or hands the error to the pane's controller.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

class MembersTaskErrorRunnable implements Runnable {
    final MembersTaskErrorCallback callback;
    final UserException error;

    MembersTaskErrorRunnable(MembersTaskErrorCallback callback, UserException error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        if (!callback.pane.isDisposed()) {
            callback.dialog.close();
            if (error == null) {
                CompanyMembersPane.getMembers(callback.pane).reload();
            } else {
                CompanyMembersPane.getController(callback.pane).onError(error);
            }
        }
    }
}
