/*
 * Caching folder that turns a URL into an entry named after the requested file. A web page becomes
 * a shortcut entry and anything else becomes an entry that downloads the URL, with the monitor's
 * subtask text set to match.
 */
package app.ui;

import java.io.IOException;
import java.net.URL;

class UrlLinkTaskFactory extends CachingFolder {

	final URL url;
	final UrlDownloadThread owner;

	UrlLinkTaskFactory(UrlDownloadThread owner,
			CancellableMonitor monitor, DataSource source, URL url) {
		super(monitor, source);
		this.owner = owner;
		this.url = url;
	}

	@Override
	protected BaseEntry openFile(FileName name, Object forSelection)
			throws IOException {
		BaseEntry tsk;
		if (DropPosition.isWebPage(url)) {
			monitor.setSubTask(Messages.getString("MParent.InsertingLinkTo",
					url));
			tsk = new UrlShortcutEntry(url, name.getName());
		} else {
			monitor.setSubTask(Messages.getString(
					"MParent.DownloaingLinkName", url, name.getName()));
			tsk = new UrlEntry(url, name.getName());
		}
		return tsk;
	}

}
