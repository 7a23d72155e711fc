package app.ui;

import java.io.File;
import java.util.List;

/**
 * Downloads the selected nodes into a local folder, driven by the monitor of the given progress
 * dialog. A file that already exists is kept and the download gets a copy name.
 */
class DownloadNodesTask extends ExportWorker {

	DownloadNodesTask(DownloadProgressDialog dialog, List<FileNode3> items, File targetDir) {
		super(dialog, items, targetDir);
	}
}
