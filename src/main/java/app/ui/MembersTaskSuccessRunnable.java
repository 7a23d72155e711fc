/*
 * On a live pane, closes the info dialog and either reloads the members, when error is null, or
 * passes the error to the pane's controller. A disposed pane is left alone.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

class MembersTaskSuccessRunnable implements Runnable {
    final MembersTaskSuccessCallback callback;
    final UserException error;

    MembersTaskSuccessRunnable(MembersTaskSuccessCallback callback, UserException error) {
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
