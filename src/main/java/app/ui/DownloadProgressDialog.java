package app.ui;

import java.io.File;

/**
 * Progress of a download into a local folder, sized by a folder scan.
 */
public class DownloadProgressDialog extends FixedWorkProgress<CancellableMonitor> {

	private final File destination;

	public DownloadProgressDialog(File destination, String title, String message, FolderSizeScanner scanner) {
		super(title, message, scanner);
		this.destination = destination;
	}

	public File getDestination() {
		return destination;
	}

	/**
	 * The view currently showing this progress, or null before it is shown.
	 */
	public ProgressListener4 getDialog() {
		return getListener();
	}
}
