package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastPageListener extends SelectionAdapter {
	final FileListPane owner;
	final ErrorDetail model;

	LastPageListener(final FileListPane fileList, final ErrorDetail model) {
		this.owner = fileList;
		this.model = model;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		owner.currentPage = model.getPageCount();
		owner.requestRefresh();
	}
}
