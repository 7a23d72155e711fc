/*
 * Menu action that empties a recycle bin after the user confirms. checkEnabled requires the single
 * item or base to be a RecycleBinFolder that has children and write access. performAction starts a
 * CountingVisitor over the bin's children, shows a fixed-work progress that takes that visitor,
 * and submits a ClearTrashCallback holding the bin and the progress.
 */
package app.ui;

public class ClearTrashAction extends MenuSubmenuModel {

	@Override
	public MenuAction bindContext(BrowserContext context, ViewContext contextView) {
		return super.configure(context, ActionIdentifiers.CLEAR_TRASH, contextView);
	}

	@Override
	protected void performAction(FileSelection selection, int mods) throws ContentException {
		if (getApplication().confirm(getShell(), Messages.getString("FileClearTrashAction.ClearTrash"),
				Messages.getString("FileClearTrashAction.AskAgain"))) {
			// The cast assumes the same single item or base that checkEnabled accepted as a
			// RecycleBinFolder.
			final RecycleBinFolder rb = (RecycleBinFolder) selection.getSingleItemOrBase();
			final CountingVisitor t = new CountingVisitor(rb.listChildren(true, false), null, true, true);
			t.start();
			final FixedWorkProgress<ReportingMonitor> progress = new FixedWorkProgress<ReportingMonitor>(getName(),
					Messages.getString("FileClearTrashAction.ClearingTrash"), t);
			getApplication().showProgress(getShell(), progress);
			progress.submitProgressUpdate(new ClearTrashCallback(this, rb, progress), true);
		}
	}

	@Override
	protected boolean checkEnabled() throws ContentException {
		AbstractFileItem2 sel = getSelection().getSingleItemOrBase();
		return sel instanceof RecycleBinFolder && ((RecycleBinFolder) sel).hasChildren()
				&& ((RecycleBinFolder) sel).canWriteBin();
	}
}
