package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Converts the selected fragment files.
 */
class ConvertSelectedListener extends SelectionAdapter {

	final FileListPane owner;

	ConvertSelectedListener(final FileListPane fileList) {
		this.owner = fileList;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		owner.getModel().deleteFiles(owner.getSelectedNodes());
	}
}
