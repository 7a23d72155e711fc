package app.ui;

import org.eclipse.swt.widgets.Composite;

public class SinglePageView extends WizardPageControl {
	public SinglePageView(Composite parent, PaneBinding model) {
		super(parent, model);
	}
	
	/**
	 * Always reports tab index 1, whatever the model.
	 */
	public int getTabIndex() {
		return 1;
	}
}
