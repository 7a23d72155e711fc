/*
 * Writes the pressed button's index into the owning ChoiceDialog2 and closes its shell, which ends
 * the blocking wait so open returns that index.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChoiceButtonListener extends SelectionAdapter {

	final ChoiceDialog2 owner;
	final int index;

	ChoiceButtonListener(final ChoiceDialog2 in, final int index) {
		this.owner = in;
		this.index = index;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		owner.selection = index;
		owner.shell.close();
	}
}
