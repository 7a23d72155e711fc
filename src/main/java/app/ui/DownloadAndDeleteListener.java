package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Downloads the selected fragment files through the window's download action.
 */
class DownloadAndDeleteListener extends SelectionAdapter {

	final FileListPane owner;

	DownloadAndDeleteListener(final FileListPane fileList) {
		this.owner = fileList;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		owner.getModel().previewFiles(owner.getSelectedNodes());
	}
}
