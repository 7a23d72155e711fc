package app.ui;

import java.io.IOException;

public class DownloadAction2 extends MenuSubmenuModel
{

	@Override
	public MenuItemModel bindContext(ActionContext context,
			ActionParams params)
	{
		return super.configure(context, ActionIdentifiers.DOWNLOAD, params);
	}
	
	private StateChangeListener createDownloadCallback() {
		return new FailureListener(this);
	}



	@Override
	public void performAction(ActionTarget target, int actionType)
			throws ContentException, CancelException, UserException
	{
		if(runInBackground(0))
		{
			try {
				long milliTime = Clock.milliTime();
				DragItem[] sources = target.getFiles();
				if(sources.length > 1 || sources[0].getItem() instanceof Folder)
				{
					MigrationTask<Object> job = new MigrationTask<Object>(
						Messages.getString("FileDownloadAction.5"), 
						Messages.getString("FileDownloadAction.6"), 
						Messages.getString("FileDownloadAction.7"));
					try {
						job.getMonitor().addWork(sources.length);
						StateChangeListener callback = createDownloadCallback();
						ServiceLocator.getRootApp().open(getShell2(), job);
						for(DragItem writer : sources) {
							// A StrictFormatException skips only that item so the rest are still
							// written; the same timestamp is passed to every item.
							try {
								job.getMonitor().worked(1L);
								writer.writeContent(callback, milliTime);
							} catch (StrictFormatException ex) {
							}
						}
					} finally {
						// Marks the monitor done even when writing fails.
						job.getMonitor().done();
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
        // Enabled if any selected item has a node whose info is available; ContentException skips
        // that item.
        DragItem[] selection = getSelection().getFiles();
        for(DragItem res : selection) {
        	try {
				if(res.hasNode()) {
					ResourceNode node = (ResourceNode) res.getNode();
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
    public Action getChildren()
    {
        return new ImageLoader2("actions/arrow_fat_down.gif");
    }
}
