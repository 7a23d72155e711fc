/*
 * Wizard page base whose processSelection hook returns a page index; here it returns 0, and
 * FindGroupsPane overrides it to return 1.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class SelectionPage extends WizardPageControl {
	
	public SelectionPage(Composite parent, PaneBinding model) {
		super(parent, model);
	}

	public int processSelection() throws UserException {
		return 0;
	}
}
