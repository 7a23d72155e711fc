/*
 * Base for the discovery wizard panes: binds a composite to a PaneModel and supplies a preferred
 * height of 200 that subclasses override.
 */
package app.ui;

import org.eclipse.swt.widgets.Composite;

public class DiscoveryPane extends WizardPageControl {

    public DiscoveryPane(Composite composite, PaneModel model) {
        super(composite, model);
    }

    public int getPreferredHeight() {
        return 200;
    }

    public PaneModel getModel() {
        // Every pane's model lookup ends here, casting the base control's page model to PaneModel.
        return (PaneModel) super.getPageModel();
    }

    @Override
    public PaneBinding getPageModel() {
        return getModel();
    }

}
