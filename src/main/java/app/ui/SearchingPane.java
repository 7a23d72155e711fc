/*
 * Shows an indeterminate progress bar while the connection test page searches. The constructor
 * builds a single-column grid with a filling container, adds the bar and registers the pane as the
 * composite's dispose listener, which disposes the bar. getPage casts the inherited model to
 * ConnectionTestPage, and getModel and getPageModel both return that object.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class SearchingPane extends DiscoveryPane implements DisposeListener {

    private final DiscoveryWizard wizard;
    private ProgressBar progressBar;

    public SearchingPane(Composite composite, ConnectionTestPage model, DiscoveryWizard wizard) {
        super(composite, model);
        this.wizard = wizard;
        buildLayout(composite);
        // Added after buildLayout, so progressBar is set when widgetDisposed runs.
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

    public ConnectionTestPage getPage() {
        // The cast relies on the ConnectionTestPage passed to the base constructor.
        return (ConnectionTestPage) super.getModel();
    }

    @Override
    public int getPreferredHeight() {
        // Fixed height lower than the base default of 200.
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
