package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddSelectionAdapter extends SelectionAdapter {

	final FragmentFileItem item;
	final FileBrowser owner;

	AddSelectionAdapter(FileBrowser owner, FragmentFileItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Adds this item's fragment to the browser model's fragment list.
		owner.browserModel.getFragmentList().add(item.getFragment());
	}
}
