/*
 * On focus, clears the group search field if it still shows the default search text, then selects
 * all of its text so that typing replaces it.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class GroupSearchFocusListener extends FocusAdapter {
	
	final FindGroupsPane owner;

	GroupSearchFocusListener(FindGroupsPane owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (owner.searchField.getText().equals(Messages.getString("FindGroups.DefaultSearchText"))) {
			owner.searchField.setText("");
		}
		owner.searchField.selectAll();
	}
}
