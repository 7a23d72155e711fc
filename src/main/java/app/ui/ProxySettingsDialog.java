/*
 * Proxy settings dialog. fillContent builds a use-proxy checkbox and a group of host, port, user
 * and password fields from the facade, and onAction saves their current values back to it. The
 * checkbox drives setEnabled on the four fields through ProxyEnabledListener.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ProxySettingsDialog extends BaseDialog<InternetProxyPropertiesFacade> {
    /**
     * Package-private so ProxyEnabledListener can read its state.
     */
    Button useProxy;
    private Text hostText;
    private Text portText;
    private Text userText;
    private Text passwordText;
    private Label descriptionLabel;

    public ProxySettingsDialog(Shell shell, InternetProxyPropertiesFacade model) {
        super(shell, model);
    }

    @Override
    protected Shell createShell(Shell shell, InternetProxyPropertiesFacade model, int style) {
        Shell newShell = super.createShell(shell, model, style);
        // Keeps the dialog at least 400 by 280 pixels when resized.
        newShell.setMinimumSize(400, 280);
        return newShell;
    }

    /**
     * @param content dialog composite
     * @param model the facade
     */
    @Override
    protected void fillContent(Composite content, final InternetProxyPropertiesFacade model) {
        content.setLayout(new GridLayout(1, true));
        // The casts below assume WidgetFactory gives the label GridData layout data.
        descriptionLabel = WidgetFactory.createWrappedLabel(content, model.getDescription());
        ((GridData) descriptionLabel.getLayoutData()).horizontalIndent = 5;
        ((GridData) descriptionLabel.getLayoutData()).widthHint = 240;
        WidgetFactory.createFillLabelWithHeight(content, false, 5);
        useProxy = WidgetFactory.createCheckbox(content, model.isProxyEnabled(), model.getUseProxyLabel(), 1);
        useProxy.addSelectionListener(new ProxyEnabledListener(this));

        Group groupBox = WidgetFactory.createGroup(content, model.getSettingsText());
        // Three equal columns hold the labeled fields.
        groupBox.setLayout(new GridLayout(3, true));
        // single text box per row
        hostText = WidgetFactory.createLabeledText(groupBox, model.getHostLabel(), model.getProxyHost(), 2, 0);
        ((GridData) hostText.getLayoutData()).widthHint = 160;
        portText = WidgetFactory.createLabeledText(groupBox, model.getPortLabel(), model.getPortText(), 2, SWT.NONE);
        ((GridData) portText.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
        ((GridData) portText.getLayoutData()).widthHint = 80;
        userText = WidgetFactory.createLabeledText(groupBox, model.getUsernameLabel(), model.getUsername(), 2, SWT.NONE);
        ((GridData) userText.getLayoutData()).widthHint = 160;
        // SWT.PASSWORD masks the typed characters.
        passwordText = WidgetFactory.createLabeledText(groupBox, model.getPasswordLabel(), model.getPassword(), 2, SWT.PASSWORD);
        ((GridData) passwordText.getLayoutData()).widthHint = 160;
        WidgetFactory.createFillLabelWithHeight(content, false, 5);
        // Must stay after all four fields are created, since setEnabled touches each one; the
        // starting state follows the saved proxy flag.
        setEnabled(model.isProxyEnabled());
    }

    /**
     * Empty hook run after saving and before the base action; subclasses may override it.
     */
    public void onSaved() {
    }

    @Override
    protected void onAction() throws InterruptedException, OperationException, TaskAbortException, UserException {
        // Saves the checkbox state and all four texts, including fields that were left disabled
        // because the proxy is off.
        getModel().save(useProxy.getSelection(), hostText.getText(), portText.getText(), userText.getText(), passwordText.getText());
        onSaved();
        super.onAction();
    }

    /**
     * The checkbox itself stays enabled so the proxy can be turned back on.
     */
    final void setEnabled(boolean enabled) {
        hostText.setEnabled(enabled);
        portText.setEnabled(enabled);
        userText.setEnabled(enabled);
        passwordText.setEnabled(enabled);
    }
}
