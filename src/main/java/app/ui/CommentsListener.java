/*
 * Reacts to any event on the file item by handing a CommentsRefresh, together with the label, to
 * FacadeApplication.asyncExecWidget, so the comments header and rows are rebuilt later.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class CommentsListener implements Listener2 {
	final OverlayFacade owner;
	final Label label;
	final Composite composite;
	final AbstractFileItem2 item;

	CommentsListener(OverlayFacade owner, Label label, Composite composite, AbstractFileItem2 item) {
		this.owner = owner;
		this.label = label;
		this.composite = composite;
		this.item = item;
	}

	@Override
	public void onEvent(Source source, Category category, Object data) {
		FacadeApplication.asyncExecWidget(label, new CommentsRefresh(this));
	}
}
