package app.ui;

import java.util.Collections;

/**
 * Deletes a single item on a background run, reporting progress as one fixed unit of work.
 */
class DeleteAction extends FileDeleteAction {

	final FileNode2 item;
	final AppWindow window;
	
	DeleteAction(AppWindow window, FileNode2 item) {
		this.window = window;
		this.item = item;
	}
	
	@Override
	protected boolean checkEnabled() {
		return true;
	}
	
	@Override
	public void performAction(FileSelection target, int returnAction) {
		AppWindow.log.info("delete action started");
		if (runInBackground(returnAction)) {			
			FixedWorkProgress<ProgressMonitor> progress = new FixedWorkProgress<>(getShell(),
					Messages.getString("FileDeleteAction.DeletingItems", 1), new FixedWork(1L));
			FacadeApplication.getRootApp().asyncExecOn(getRunContext(), progress);			
			try {
				long time = Clock2.now();
				// An item already in the bin is removed from it; anything else is deleted
				// directly.
				DeleteMode mode = item.isDeleted2() ? DeleteMode.REMOVE_FROM_BIN : DeleteMode.DIRECT;
				item.getFolder().deleteItemsMode(progress.getMonitor(), mode, time, true, Collections.singletonList(new WrappedItem(item)));
				// Only reached when the delete did not throw, so the window is told only about a
				// completed delete.
				window.notifyDeleted(item.getItemKey());
			} catch (OperationException ex) {
				progress.getMonitor().notifyProblem(wrapError(ex));
			} finally {
				// Runs on success and on failure so the progress display always closes.
				progress.getMonitor().done();
			}
		}
	}
}
