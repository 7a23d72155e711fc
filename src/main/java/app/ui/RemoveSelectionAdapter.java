/*
 * On selection, removes the item's holder from the fragment list of the owning pane's model,
 * undoing AddSelectionAdapter.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectionAdapter extends SelectionAdapter {

	final FragmentFileItem item;
	final FileListPane owner;

	RemoveSelectionAdapter(FileListPane owner, FragmentFileItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.getModel().getFragmentList().remove(item.getHolder());
	}
}
