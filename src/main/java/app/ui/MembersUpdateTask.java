/*
 * Runnable that, unless the pane is disposed, closes the listener's dialog and then either reloads
 * the pane's members when no error was given, or passes the error to the pane's controller.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

class MembersUpdateTask implements Runnable
{
    final CompanyMembersListener2 outer;
    final UserException result;

    MembersUpdateTask(CompanyMembersListener2 outer, UserException result)
    {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void run()
    {
        if (!outer.pane.isDisposed())
        {
            outer.dialog.close();

            if (result == null)
                CompanyMembersPane.getMembers(outer.pane).reload();
            else
                CompanyMembersPane.getController(outer.pane).onError(result);
        }
    }
}
