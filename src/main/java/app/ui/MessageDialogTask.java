/*
 * Wraps a message dialog as a Runnable: when run, it shows the title and message over the given
 * shell through the root application.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class MessageDialogTask implements Runnable
{
	final Shell shell;
	final String title;
	final String message;
	final DownloadFilesTask owner;
	MessageDialogTask(DownloadFilesTask outer, Shell shell, String title, String message)
	{
		this.owner = outer;
		this.shell = shell;
		this.title = title;
		this.message = message;
	}
	
	public void run()
	{
		FacadeApplication.getRootApp().showMessage(shell, title, message);
	}
}
