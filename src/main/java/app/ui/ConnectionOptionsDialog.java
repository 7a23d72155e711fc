/*
 * Shows the model's labelled results as one tick widget per label, then an optional link, then a
 * button that opens the model's summary. fillContent builds the widgets once, and refresh2 writes
 * the model's current results into the same ticks without adding or removing any.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.connection.TickComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * The <code>ConnectionOptionsDialog</code> provides a simple
 * connection-information interface.
 * 
 */
public class ConnectionOptionsDialog extends BaseDialog<TestStatusPane> {

	/**
	 * refresh2 reads labels and results at these indexes, so the model must still supply at least
	 * this many entries.
	 */
	private TickComposite[] tickBoxes;

	public ConnectionOptionsDialog(Shell shell, TestStatusPane model) {
		super(shell, model);
	}

	@Override
	protected Shell createShell(Shell parent, TestStatusPane model, int style) {
		final Shell shell = super.createShell(parent, model, style);
		// Stops the user from shrinking the shell below 400 by 280 pixels.
		shell.setMinimumSize(400, 280);
		return shell;
	}

	@Override
	protected void fillContent(Composite container, TestStatusPane model) {

		container.setLayout(new GridLayout(2, false));

		final String[] labels = model.getLabels();
		// Results are read at the same index as labels, so the results array must be at least as
		// long as the labels array.
		final Boolean[] tickStates = model.getResults();

		tickBoxes = new TickComposite[labels.length];

		for (int i = 0; i < tickBoxes.length; i++) {
			tickBoxes[i] = new TickComposite(container);
			tickBoxes[i].setState(tickStates[i], labels[i]);
		}

		final String link = model.getLink();
		// With no link, an empty label fills the cell the link would take, so GridLayout still
		// places the button in the next cell.
		if (link == null) {
			WidgetFactory.createEmptyLabel(container);
		} else {
			Link linkWidget = WidgetFactory.createLinkWithText(container, link);
			linkWidget.addSelectionListener(new LinkOpenListener(this, linkWidget));
		}

		// The summary is read only when the button is clicked, so it reflects results as they are
		// at that moment.
		WidgetFactory.createButtonWithListener(container, Messages.getString("JLanStatusFacade.16"), SWT.PUSH | SWT.CENTER, new CopyStatusListener(this, container, model));
	}

	@Override
	public void refresh2() {

		final TestStatusPane model = getModel();
		final String[] labels = model.getLabels();
		final Boolean[] tickStates = model.getResults();

		for (int i = 0; i < tickBoxes.length; i++) {
			tickBoxes[i].setState(tickStates[i], labels[i]);
		}
	}
}
