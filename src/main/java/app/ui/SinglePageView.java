package app.ui;

import org.eclipse.swt.widgets.Composite;

public class SinglePageView extends WizardPageControl {
	public SinglePageView(Composite parent, PaneBinding model) {
		super(parent, model);
	}
	
	/**
	 * Always reports page index 1, whatever the model.
	 */
	@Override
	public int getNextPageIndex() {
		return 1;
	}
}
