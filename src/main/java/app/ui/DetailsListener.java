/*
 * Removes itself from the folder's listeners on its first event and passes a DetailsRefresh to
 * asyncExecWidget; that refresh calls setDetailsText, which registers a new listener.
 */
package app.ui;

import org.eclipse.swt.widgets.Label;

class DetailsListener implements Listener2 {
	final OverlayFacade owner;
	final EntryNode folder;
	final Label label;

	DetailsListener(OverlayFacade owner, EntryNode folder, Label label) {
		this.owner = owner;
		this.folder = folder;
		this.label = label;
	}

	@Override
	public void onEvent(Source source, Category category, Object data) {
		folder.getListeners().remove(this);
		FacadeApplication.asyncExecWidget(label, new DetailsRefresh(this));
	}
}
