/*
 * Progress observer for the multi-item dialog. Only onRefresh acts, by posting a size update.
 * Disposal state and control are taken from the dialog.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class PropertiesDialogListener implements ProgressObserver {

	final MultiPropertiesDialog dialog;

	PropertiesDialogListener(MultiPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFinished() {
		// nothing to do
	}

	@Override
	public void onError(UserException reason) {
		// nothing to do
	}

	@Override
	public void onRefresh() {
		dialog.scheduleSizeUpdate();
	}

	@Override
	public boolean isDisposed() {
		return dialog.isDisposed();
	}

	@Override
	public Control getControl() {
		return dialog.getControl();
	}
}
