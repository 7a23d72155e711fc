/*
 * Forwards a selection on its widget to the static invite-member action of the pane given at
 * construction, and ignores the event details.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CompanyMembersListener extends SelectionAdapter {

    final CompanyMembersPane pane;

    public CompanyMembersListener(CompanyMembersPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        CompanyMembersPane.onInviteMember(this.pane);
    }
}
