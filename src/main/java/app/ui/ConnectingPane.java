/*
 * Shows an indeterminate horizontal progress bar in a single-column grid while the device
 * connection test page runs. The constructor builds the layout on the given composite and only
 * then registers the pane as that composite's dispose listener, so the listener always finds the
 * bar created. The typed getPage accessor casts the inherited model, and getModel and getPageModel
 * both go through it, so callers get the same DeviceConnectionTestPage.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class ConnectingPane extends DiscoveryPane implements DisposeListener {

    private final DiscoveryWizard wizard;
    private ProgressBar progressBar;

    public ConnectingPane(Composite composite, DeviceConnectionTestPage model, DiscoveryWizard wizard) {
        super(composite, model);
        this.wizard = wizard;
        buildLayout(composite);
        // Registered after buildLayout, so widgetDisposed runs with progressBar already assigned.
        composite.addDisposeListener(this);
    }

    private void buildLayout(Composite composite) {
        composite.setLayout(new GridLayout(1, false));
        Composite container = new Composite(composite, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        createProgressBar(container);
    }

    private void createProgressBar(Composite parent) {
        progressBar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.INDETERMINATE);
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        progressBar.dispose();
    }

    public DeviceConnectionTestPage getPage() {
        // The cast holds because the constructor passes a DeviceConnectionTestPage to the base
        // class as the model.
        return (DeviceConnectionTestPage) super.getModel();
    }

    @Override
    public int getPreferredHeight() {
        // A fixed height lower than the base default of 200, since the pane holds only a progress
        // bar.
        return 130;
    }

    @Override
    public PaneModel getModel() {
        return getPage();
    }

    @Override
    public PaneBinding getPageModel() {
        return getPage();
    }

}
