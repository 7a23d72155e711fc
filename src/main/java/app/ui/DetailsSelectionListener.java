/*
 * Reacts to table selection. A plain selection opens the selected items through the view. A
 * default selection on a row runs the group's action for group rows, or opens the file for file
 * rows.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

public class DetailsSelectionListener implements SelectionListener {
	final DetailsView view;
	
	public DetailsSelectionListener(DetailsView view) { this.view = view; }
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Any failure is logged instead of thrown, so an exception here does not propagate out of
		// the SWT listener.
		try {
			DetailsView.openSelectedItemsOf(view);
		}
		catch (Throwable t) {
			DetailsView.getLog().error("@HIGHPRIO exception caught in event listener", t);
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		TableItem item = (TableItem)e.item;
		if (item == null) return;
		
		// Group rows are marked with an "isGroup" flag and carry their node under "group"; other
		// rows carry it under "file".
		if (Boolean.TRUE.equals(item.getData("isGroup"))) {
			TreeNode2 groupKid = (TreeNode2) item.getData("group");
			if (groupKid != null)
				groupKid.performAction();
		}
		else {
			ListNode kid = (ListNode) item.getData("file");
			if (kid != null)
				kid.open(true);
		}
	}
}
