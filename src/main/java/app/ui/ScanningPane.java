/*
 * Displays an indeterminate progress bar while the discovery page scans for devices. Unlike its
 * sibling progress panes, the container is centered vertically rather than filled, and refresh2
 * touches none of the pane's widgets but asks the wizard to show its pending message. The bar is
 * disposed with the host composite, and the model accessors return the DiscoveryPage cast from the
 * base.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class ScanningPane extends DiscoveryPane implements DisposeListener {

    private final DiscoveryWizard wizard;
    private ProgressBar progressBar;

    public ScanningPane(Composite composite, DiscoveryPage model, DiscoveryWizard wizard) {
        super(composite, model);
        this.wizard = wizard;
        buildLayout(composite);
        composite.addDisposeListener(this);
    }

    private void buildLayout(Composite composite) {
        composite.setLayout(new GridLayout(1, false));
        Composite container = new Composite(composite, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        // Vertical CENTER keeps the bar in the middle of the 130-pixel pane instead of stretching
        // the container.
        container.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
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

    public DiscoveryPage getPage() {
        return (DiscoveryPage) super.getModel();
    }

    @Override
    public void refresh2() {
        // A refresh only forwards to the wizard; the progress bar itself needs no update.
        wizard.showPendingMessage();
    }

    @Override
    public int getPreferredHeight() {
        // Fixed height matching the other progress-bar panes.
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
