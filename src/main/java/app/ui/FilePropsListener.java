/*
 * Registered on an item while its visibility description is read; any event hands a
 * FilePropsRefresh to asyncExecWidget so the visibility line is rebuilt.
 */
package app.ui;

import org.eclipse.swt.widgets.Label;

class FilePropsListener implements Listener2 {
	final OverlayFacade owner;
	final Label label;
	final AbstractFileItem2 item;

	FilePropsListener(OverlayFacade owner, Label label, AbstractFileItem2 item) {
		this.owner = owner;
		this.label = label;
		this.item = item;
	}

	@Override
	public void onEvent(Source source, Category category, Object data) {
		FacadeApplication.asyncExecWidget(label, new FilePropsRefresh(this));
	}
}
