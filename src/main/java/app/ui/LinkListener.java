/*
 * Watches an item while setStatusImage loads its thumbnail; any event hands a LinkRefresh to
 * asyncExecWidget so the status image is computed again.
 */
package app.ui;

import org.eclipse.swt.widgets.Label;

class LinkListener implements Listener2 {
	final OverlayFacade owner;
	final Label label;
	final AbstractFileItem2 item;

	LinkListener(OverlayFacade owner, Label label, AbstractFileItem2 item) {
		this.owner = owner;
		this.label = label;
		this.item = item;
	}

	@Override
	public void onEvent(Source source, Category category, Object data) {
		FacadeApplication.asyncExecWidget(label, new LinkRefresh(this));
	}
}
