/*
 * Error listener that shows a fixed title and message in the parent shell when it is called
 * without an exception, and passes any actual exception on to another listener.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class FallbackMessageHandler implements MembersListener {

	private Shell parent;
	private MembersListener fallbackHandler;
	private String title;
	private String message;

	public FallbackMessageHandler(Shell parent, String title, String message, MembersListener fallbackHandler) {
		this.parent = parent;
		this.fallbackHandler = fallbackHandler;
		this.title = title;
		this.message = message;
	}

	@Override
	public void onError(UserException ex) {
		if (ex == null) {
			FacadeApplication.getRootApp().showMessage(this.parent, this.title, this.message);
		} else {
			this.fallbackHandler.onError(ex);
		}
	}
}
