/*
 * Combo handler that sets the chooser to the Interval at the combo's selected index. The combo
 * entries must follow Interval's declaration order.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionApplier extends SelectionAdapter {

	final BackupPropertiesDialog pane;

	SelectionApplier(BackupPropertiesDialog pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.intervalChooser.setInterval(Interval.values()[pane.intervalCombo.getSelectionIndex()]);
	}
}
