package app.ui;

import java.io.File;
import java.util.List;

/**
 * Downloads the latest version of the selected items into a local folder, driven by the monitor of
 * the given progress dialog. A file that already exists is kept and the download gets a copy name.
 */
class DownloadNodesTask extends ExportThread {

	DownloadNodesTask(DownloadProgressDialog dialog, List items, File targetDir) {
		super(dialog.getMonitor(), items, targetDir, Long.MAX_VALUE);
	}
}
