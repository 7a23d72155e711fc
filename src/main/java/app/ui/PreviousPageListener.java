/*
 * Moves the file list back one page but never below page 1, and requests a refresh even when it is
 * already on the first page.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousPageListener extends SelectionAdapter {

	final FileListPane owner;

	PreviousPageListener(final FileListPane fileList) {
		this.owner = fileList;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		if (owner.currentPage>1)
			owner.currentPage--;
		owner.requestRefresh();
	}
}
