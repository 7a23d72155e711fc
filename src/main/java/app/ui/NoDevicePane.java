/*
 * Shows a single wrapping message telling the user that no device was found, in a single-column
 * grid on the given composite. It registers itself as dispose listener like the sibling panes,
 * although it creates no resources of its own to release. Its preferred height adds the wizard
 * header height to the base value, and getModel and getPageModel both return the NoDeviceModel
 * cast from the base model.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class NoDevicePane extends DiscoveryPane implements DisposeListener {

    private final DiscoveryWizard wizard;

    public NoDevicePane(Composite composite, NoDeviceModel model, DiscoveryWizard wizard) {
        super(composite, model);
        this.wizard = wizard;
        buildLayout(composite);
        composite.addDisposeListener(this);
    }

    private void buildLayout(Composite composite) {
        composite.setLayout(new GridLayout(1, false));
        Composite container = new Composite(composite, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createMessage(container);
    }

    private void createMessage(Composite parent) {
        // SWT.WRAP lets the text break across lines; the text comes from the message bundle key
        // below.
        Label label = new Label(parent, SWT.WRAP);
        label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        label.setText(Messages.getString("DeviceDiscovery.wizard.pageNoDevice.description"));
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // nothing to dispose here
    }

    public NoDeviceModel getModel4() {
        return (NoDeviceModel) super.getModel();
    }

    @Override
    public int getPreferredHeight() {
        // Base 200 plus the header height; with a header of 50 this gives 250.
        return super.getPreferredHeight() + wizard.getHeaderHeight();
    }

    @Override
    public PaneModel getModel() {
        return getModel4();
    }

    @Override
    public PaneBinding getPageModel() {
        return getModel4();
    }

}
