/*
 * Mutable holder grouping the link, cell composites, and close and preview buttons of one
 * WelcomeDialog row; its widget fields are assigned from outside.
 */
package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

class RowHolder {
	final WelcomeDialog owner;

	RowHolder(WelcomeDialog welcomeDialog) {
		owner = welcomeDialog;
	}

	Link link;
	Composite[] cells;
	Button closeButton;
	Button previewButton;
}
