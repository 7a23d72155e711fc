/*
 * Tab selection listener that refreshes the pane matching the newly selected tab: the members tab
 * refreshes membersPane and the groups tab refreshes groupsPane.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TabItem;

class TabSelectionRefresher extends SelectionAdapter {
	
	final TabItem membersTab;
	final TabItem groupsTab;
	final CompanyManagePane owner;

	TabSelectionRefresher(CompanyManagePane owner, TabItem membersTab, TabItem groupsTab) {
		this.owner = owner;
		this.membersTab = membersTab;
		this.groupsTab = groupsTab;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// e.item is the newly selected TabItem; a tab other than these two triggers no refresh.
		if (e.item.equals(membersTab)) {
			owner.membersPane.refresh();
		} else if (e.item.equals(groupsTab)) {
			owner.groupsPane.refresh();
		}
	}
}
