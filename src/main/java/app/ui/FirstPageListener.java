/*
 * Sends the file list back to page 1 and requests a refresh through the pane's timer-based path.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstPageListener extends SelectionAdapter {

	final FileListPane owner;

	FirstPageListener(final FileListPane fileList) {
		this.owner = fileList;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		owner.currentPage = 1;
		owner.requestRefresh();
	}
}
