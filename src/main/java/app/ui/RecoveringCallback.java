/*
 * Progress task that looks up the dialog's folder path under the view and then fires a general
 * event on it; handleException returns true for every exception.
 */
package app.ui;

class RecoveringCallback implements ProgressTask2 {
	final CreateFolderAction parent;
	final RemoteNode view;
	final CreateFolderDialogModel state;

	RecoveringCallback(CreateFolderAction parent, RemoteNode view, CreateFolderDialogModel state) {
		this.parent = parent;
		this.view = view;
		this.state = state;
	}

	@Override
	public void execute(ProgressMonitor stepResult) throws ContentException {
		view.getChild(state.getFolderPath());
		view.fireEvent(Category.GENERAL, null);
	}

	@Override
	public boolean handleException(Exception exception) {
		return true;
	}

}
