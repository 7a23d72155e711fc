/*
 * Passes every result, a null error included, to a MembersTaskErrorRunnable through
 * FacadeApplication.asyncExec. That runnable closes the dialog and then reloads or reports for the
 * pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

public class MembersTaskErrorCallback implements MembersListener {
    final CompanyMembersPane pane;
    final InfoDialog dialog;

    public MembersTaskErrorCallback(CompanyMembersPane companyMembersPane, InfoDialog dialog) {
        this.pane = companyMembersPane;
        this.dialog = dialog;
    }

    @Override
    public void onError(UserException error) {
        FacadeApplication.asyncExec(new MembersTaskErrorRunnable(this, error));
    }
}
