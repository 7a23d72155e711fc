/*
 * Download menu entry that writes the selected files out in the background. Several files, or a
 * single folder, run under a progress list that advances one unit per item, while a single plain
 * file is written directly. Both paths share one timestamp and a FailureListener callback, and an
 * IOException is rethrown through wrapError.
 */
package app.ui;

import java.io.IOException;

public class DownloadAction2 extends MenuSubmenuModel
{

	@Override
	public MenuAction bindContext(BrowserContext context,
			ViewContext params)
	{
		return super.configure(context, ActionIdentifiers.DOWNLOAD, params);
	}
	
	private StateChangeListener createDownloadCallback() {
		return new FailureListener(this);
	}



	@Override
	public void performAction(FileSelection target, int actionType)
			throws ContentException, TaskAbortException, UserException
	{
		// Nothing happens unless runInBackground(0) returns true.
		if(runInBackground(0))
		{
			try {
				long milliTime = Clock.milliTime();
				FileView[] sources = target.getFiles();
				if(sources.length > 1 || sources[0].getItem() instanceof FolderItem2)
				{
					ListPart<ProgressMonitor> job = new ListPart<ProgressMonitor>(
						Messages.getString("FileDownloadAction.5"), 
						Messages.getString("FileDownloadAction.6"), 
						Messages.getString("FileDownloadAction.7"));
					try {
						job.getTask().addWork(sources.length);
						StateChangeListener callback = createDownloadCallback();
						FacadeApplication.getRootApp().showListPart(getShell(), job);
						for(FileView writer : sources) {
							try {
								// Work is counted before writing and a StrictFormatException is
								// swallowed, so a failing item still advances the bar and the loop
								// moves on.
								job.getTask().worked(1L);
								writer.writeContent(callback, milliTime);
							} catch (StrictFormatException ex) {
							}
						}
					} finally {
						// Placed in finally so the task is marked done even if a write throws.
						job.getTask().done();
					}
				} else {
					try {
						sources[0].writeContent(createDownloadCallback(), milliTime);
					} catch (StrictFormatException ex) {
					}
				}
			} catch (IOException e) {
				throw wrapError(e);
			}
		}
	}

	@Override
    protected boolean checkEnabled()
    {
        // Enabled as soon as one selected item is a ResourceNode whose info reports available;
        // items that throw ContentException are skipped.
        FileView[] selection = getSelection().getFiles();
        for(FileView res : selection) {
        	try {
				if(res.getItem() instanceof ResourceNode) {
					ResourceNode node = (ResourceNode) res.getItem();
					if(node.getInfo().isAvailable()) {
						return true;
					}
				}
			} catch (ContentException e) {
			}
        }
        return false;
    }

    
    @Override
    public ImageSource getChildren()
    {
        return new ResourceIcon("actions/arrow_fat_down.gif");
    }
}
