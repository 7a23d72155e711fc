/*
 * Members listener for a company members pane that, on error, passes the failure to a
 * MembersUpdateTask run through FacadeApplication.asyncExec instead of handling it on the calling
 * thread.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

public class CompanyMembersListener2 implements MembersListener
{
    final InfoDialog dialog;
    final CompanyMembersPane pane;
    
    public CompanyMembersListener2(CompanyMembersPane pane, InfoDialog dialog)
    {
        this.pane = pane;
        this.dialog = dialog;
    }
    @Override
    public void onError(final UserException e)
    {
        FacadeApplication.asyncExec(new MembersUpdateTask(this, e));
    }
}
