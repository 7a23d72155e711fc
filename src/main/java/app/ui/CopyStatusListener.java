/*
 * Button handler that opens a text dialog on the composite's shell. It fills the dialog with the
 * model's summary, which is fetched at the moment of the click.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class CopyStatusListener extends SelectionAdapter {

	final Composite composite;
	final TestStatusPane model;
	final ConnectionOptionsDialog dialog;

	CopyStatusListener(ConnectionOptionsDialog dialog, Composite composite, TestStatusPane model) {

		this.dialog = dialog;

		this.composite = composite;
		this.model = model;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		WidgetFactory.openTextDialog(composite.getShell(), Messages.getString("JLanStatusFacade.17")).setText(model.getSummary());
	}
}
