/*
 * Selection listener that calls CompanyMembersPane.onOpenMemberEditor with the pane and the member
 * captured at creation. Each instance acts on exactly one member.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CompanyMembersRemoveListener extends SelectionAdapter {
    final CompanyMembersPane pane;
    final StorageNode member;

    public CompanyMembersRemoveListener(CompanyMembersPane companyMembersPane,
            StorageNode member) {
        this.pane = companyMembersPane;
        this.member = member;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        CompanyMembersPane.onOpenMemberEditor(pane, member);
    }
}
