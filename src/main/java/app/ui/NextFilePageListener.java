package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextFilePageListener extends SelectionAdapter {
	final FileListPane owner;
	final ErrorDetail model;

	NextFilePageListener(final FileListPane fileList, final ErrorDetail model) {
		this.owner = fileList;
		this.model = model;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		if (owner.currentPage < model.getPageCount())
			owner.currentPage++;
		owner.requestRefresh();
	}
}
