/*
 * Registered through addDeleteListener while the favorite text is read; any delete event hands a
 * FavoriteRefresh to asyncExecWidget so the label text is rewritten.
 */
package app.ui;

import org.eclipse.swt.widgets.Label;

class FavoriteListener implements FileEventListener {
	final OverlayFacade owner;
	final Label label;
	final FileNode3 favorite;

	FavoriteListener(OverlayFacade owner, Label label, FileNode3 favorite) {
		this.owner = owner;
		this.label = label;
		this.favorite = favorite;
	}

	@Override
	public void onFileEvent(FileNode3 node, Category category, Object data) {
		FacadeApplication.asyncExecWidget(label, new FavoriteRefresh(this));
	}
}
