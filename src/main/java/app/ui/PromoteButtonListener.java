/*
 * Forwards each selection of the promote button to the dialog's promoteOrDemote, which covers
 * confirmation and both directions.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PromoteButtonListener extends SelectionAdapter {
	final CompanyMemberDetailsDialog owner;

	PromoteButtonListener(
		final CompanyMemberDetailsDialog owner
	) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		owner.promoteOrDemote();
	}
}
