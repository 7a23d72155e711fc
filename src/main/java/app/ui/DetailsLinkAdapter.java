/*
 * Runs the overview window's action-pane primary action whenever the details link, or its embedded
 * anchor, is clicked.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsLinkAdapter extends SelectionAdapter {
	final SyncOverviewWindow2 owner;

	DetailsLinkAdapter(SyncOverviewWindow2 owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.actionPane.runPrimaryAction();
	}
}
