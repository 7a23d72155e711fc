/*
 * Same hand-off as MembersTaskErrorCallback, except the disposed check also happens here, so
 * nothing is queued for a pane that is already gone. The runnable checks again.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

public class MembersTaskSuccessCallback implements MembersListener {
    final CompanyMembersPane pane;
    final InfoDialog dialog;

    public MembersTaskSuccessCallback(CompanyMembersPane companyMembersPane, InfoDialog dialog) {
        this.pane = companyMembersPane;
        this.dialog = dialog;
    }

    @Override
    public void onError(UserException error) {
        if (!pane.isDisposed()) {
            FacadeApplication.asyncExec(new MembersTaskSuccessRunnable(this, error));
        }
    }
}
