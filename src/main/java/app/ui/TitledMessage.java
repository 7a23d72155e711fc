/*
 * Dialog holding a title, a message and a listener. Its footer pairs the standard close text with
 * a link labeled by the action label, and it has no header. The listener is only stored and handed
 * out by getListener3.
 */
package app.ui;

import org.eclipse.swt.events.SelectionListener;

public class TitledMessage extends DialogBase {
	private String title;
	private String message;
	private String actionLabel;
	private SelectionListener listener;

	public TitledMessage(String title, String message,
			SelectionListener listener, String actionLabel) {
		this.title = title;
		this.message = message;
		this.listener = listener;
		this.actionLabel = actionLabel;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
	
	@Override
	public ActionItem getHeader() {
		return null;
	}

	@Override
	public Footer createFooter() {
		Footer info = new Footer(DialogMessages.getCloseText(), null);
		info.setLink(actionLabel);
		return info;
	}

	public String getMessage() {
		return message;
	}
	
	public SelectionListener getListener3() {
		return listener;
	}

}
