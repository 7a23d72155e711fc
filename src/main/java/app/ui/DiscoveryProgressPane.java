/*
 * Shows an indeterminate progress bar during device registration and also serves as the
 * registration page's WizardHandler. The constructor installs itself as the model's handler before
 * building the layout, so the model can call back for connection help, credentials or a new
 * account. Each callback hands a dialog task to FacadeApplication.syncExec and returns the integer
 * that task wrote into a one-element array.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ProgressBar;

public class DiscoveryProgressPane extends DiscoveryPane implements WizardHandler, DisposeListener {

    private final DiscoveryWizard wizard;
    private ProgressBar progressBar;

    public DiscoveryProgressPane(Composite composite, DeviceRegistrationPage model, DiscoveryWizard wizard) {
        super(composite, model);
        this.wizard = wizard;
        // The pane becomes the model's callback target here, before any widgets exist.
        model.setHandler(this);
        buildLayout(composite);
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

    @Override
    public int handleConnectionHelp(final ConnectionHelpPage model) {
        // A one-element array lets the Runnable hand its result back; result[0] is unboxed after
        // syncExec returns, so the task must have set it by then.
        final Integer[] result = new Integer[1];
        FacadeApplication.syncExec(new ShowResultDialogTask(this, result, model));
        return result[0];
    }

    public DeviceRegistrationPage getModel5() {
        return (DeviceRegistrationPage) super.getModel();
    }

    @Override
    public int handleCredentials(final DeviceCredentialsFacade facade) {
        final Integer[] result = new Integer[1];
        // The task opens its dialog on this pane's shell, so the pane's control must still exist
        // when it runs.
        FacadeApplication.syncExec(new ShowWizardDialogTask(this, facade, result));
        return result[0];
    }

    @Override
    public int getPreferredHeight() {
        return 130;
    }

    @Override
    public int handleNewAccount(final DevicePasswordFacade facade) {
        final Integer[] result = new Integer[1];
        // Same pattern as the other callbacks: the task fills result[0], which is unboxed on
        // return.
        FacadeApplication.syncExec(new DevicePasswordTask(this, facade, result));
        return result[0];
    }

    @Override
    public PaneModel getModel() {
        return getModel5();
    }

    @Override
    public PaneBinding getPageModel() {
        return getModel5();
    }

}
