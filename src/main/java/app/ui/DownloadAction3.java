/*
 * Downloads the selected folders into a folder the user chooses, while a background size scan and
 * a download task report into one progress dialog. The scan is started before the dialog is built
 * because the dialog takes it as input. The download task writes through the dialog's monitor.
 * After the task starts, each item is recorded in the workbench store as downloaded to the
 * destination joined with its display name.
 */
package app.ui;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

class DownloadAction3 extends DownloadAction {
	final ErrorDetail parent;
	
	/**
	 * Constructor for DownloadAction3.
	 */
	DownloadAction3(ErrorDetail uploadManager) {
		parent = uploadManager;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void performAction(FileSelection selection, int queueCount)
			throws TaskAbortException {
		List<AbstractLink> items = selection.getFolders();
		
		File destination = chooseDownloadFolder(getShell());

		// Captured before the scan and download start. Each download record below is stamped one
		// millisecond after this time.
		long now = Clock.milliTime();
		String title = Messages.getString("ActionUtil.Download"); 
		String formatString = StringUtil.anchor(
				Messages.createLink(LinkTarget.INTERNAL, "download_to"), 
				getFileDisplayName(destination));
		String description = Messages.getString("ActionUtil.DownloadingTo", items.size(), formatString);

		long timestamp = getParentContext().getViewManager().getTimestamp();
		FolderSizeScanner scan = new FolderSizeScanner(items, null, true, timestamp, true);		
		scan.start();

		DownloadProgressDialog progress = new DownloadProgressDialog(destination, title, description, scan);

		FacadeApplication.getRootApp().showProgress(getShell(), progress);

		Display display = getShell().getDisplay();
		DownloadFilesTask task = new DownloadFilesTask(this, progress.getMonitor(), items, destination, timestamp, false, true, progress, display, destination);
		task.start();    	

		AbstractLink item;
		for (Iterator<AbstractLink> it = items.iterator(); it.hasNext(); ) {
			item = it.next();
			getWorkbench().getStore().recordDownload(item.getKey(), new File(destination, item.getDisplayItem().getName()), now + 1);
		}
	}
}
