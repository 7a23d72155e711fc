/*
 * On selection, adds the item's holder to the fragment list of the owning pane's model;
 * RemoveSelectionAdapter does the reverse.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSelectionAdapter extends SelectionAdapter {

	final FragmentFileItem item;
	final FileListPane owner;

	AddSelectionAdapter(FileListPane owner, FragmentFileItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.getModel().getFragmentList().add(item.getHolder());
	}
}
