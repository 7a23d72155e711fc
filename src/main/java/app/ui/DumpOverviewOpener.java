/*
 * Selection listener for the export notice's link. On selection it opens a new CopyRequest for the
 * stored browser context on the stored shell.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

class DumpOverviewOpener extends SelectionAdapter {
	final DialogPresenter app;
	final Shell shell;
	final BrowserContext view;
	final DumpLanladexFolderButtons parent;

	DumpOverviewOpener(DumpLanladexFolderButtons parent,
			DialogPresenter app, Shell shell,
			BrowserContext view) {
		this.parent = parent;
		this.app = app;
		this.shell = shell;
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		app.showCopyRequest(shell, new CopyRequest(view));
	}
}
