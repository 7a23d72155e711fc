/*
 * Keeps the overview window in step with the table selection. Every selection change stores the
 * row's backup as the selected job, points the action pane at the row's node, informs the model
 * and redraws the details. A default selection also runs the edit action when one is available.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionOwnerAdapter extends SelectionAdapter {
	final SyncOverviewWindow2 owner;

	SelectionOwnerAdapter(SyncOverviewWindow2 owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		updateSelection(event);
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		updateSelection(event);

		// run the pane's action for the selection, if available
		SyncAction e = owner.actionPane.getEditAction();
		if (e != null && e.isAvailable())
			e.execute();
	}

	private void updateSelection(SelectionEvent event) {
		if (event.item != null) {
			owner.selectedJob = ((SyncOverviewItem) event.item.getData()).getBackup();
			owner.actionPane.setContent(((SyncOverviewItem) event.item.getData()).getNode(), owner.selectedJob);
		} else {
			owner.selectedJob = null;
			owner.actionPane.setContent(null, owner.selectedJob);
		}
		owner.getModel().setBackup(owner.selectedJob);
		owner.updateDetails();
	}

}
