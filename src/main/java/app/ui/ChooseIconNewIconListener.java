/*
 * Handles the new-icon button by running the dialog's icon creation, which blocks until the
 * creation dialog closes and then rebuilds the table. Afterwards it enables OK and moves focus to
 * it.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ChooseIconNewIconListener extends SelectionAdapter {

	final Composite        composite;
	final PromptRequest request;
	final ChooseIconDialog dialog;

	ChooseIconNewIconListener(ChooseIconDialog dialog, PromptRequest data, Composite composite) {
		this.dialog = dialog;
		this.request = data;
		this.composite = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionevent) {
		this.dialog.chooseIcon(this.request, this.composite);
		this.dialog.getFooterPane().getOkButton().setEnabled(true);
		this.dialog.getFooterPane().getOkButton().setFocus();
	}
}
