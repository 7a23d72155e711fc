/*
 * Deletes one file node shown in an error detail window and then removes its entry from that
 * window, reporting through a one-unit progress view.
 */
package app.ui;

import java.util.Collections;

class DeleteAction extends FileDeleteAction {

	final FileNode2 item;
	final ErrorDetail window;
	
	DeleteAction(ErrorDetail window, FileNode2 item) {
		this.window = window;
		this.item = item;
	}
	
	@Override
	protected boolean checkEnabled() {
		return true;
	}
	
	@Override
	public void performAction(FileSelection target, int returnAction) {
		ErrorDetail.log.info("delete action started");
		if (runInBackground(returnAction)) {			
			FixedWorkProgress<ReportingMonitor> progress = new FixedWorkProgress<>(getDisplayName(),
					Messages.getString("FileDeleteAction.DeletingItems", 1), new FixedWork(1L));
			FacadeApplication.getRootApp().showProgress(getShell(), progress);			
			try {
				long time = Clock2.now();
				// Items already in the bin are removed from the bin; all others are deleted
				// directly.
				DeleteMode mode = item.isInBin() ? DeleteMode.REMOVE_FROM_BIN : DeleteMode.DIRECT;
				item.getParentItem().deleteItemsMode(progress.getMonitor(), mode, time, true, Collections.singletonList(new WrappedItem(item)));
				// Runs only when the delete call did not throw, so a failed delete leaves the
				// window entry in place.
				window.removeEntry(item.getKey());
			} catch (OperationException ex) {
				progress.getMonitor().notifyProblem(wrapError(ex));
			} finally {
				// The monitor is closed whether the delete succeeded or failed.
				progress.getMonitor().done();
			}
		}
	}
}
