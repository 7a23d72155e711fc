/*
 * Calls CompanyMembersPane.onInviteUsers with the pane given at construction on each widget
 * selection, so a click starts the invite-users flow.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyMembersPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CompanyMembersSelectionAdapter extends SelectionAdapter {
	final CompanyMembersPane pane;

	public CompanyMembersSelectionAdapter(
		final CompanyMembersPane pane
	) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		CompanyMembersPane.onInviteUsers(pane);
	}
}
