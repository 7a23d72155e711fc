package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the password of a locked item. Where the item needs no key of its own, a user name and
 * that user's password may be given instead.
 */
public class LoginPasswordDialog extends BaseDialog<ViewEvent> implements ModifyListener {

    private Text passwordField;
    private Text userField;
    private Text userPasswordField;
    private Button forgetButton;

    public LoginPasswordDialog(Shell shell, ViewEvent model) {
        super(shell, model);
    }

    @Override
    protected void fillContent(Composite parent, ViewEvent model) {
        parent.setLayout(new GridLayout(2, false));
        WidgetFactory.createAlignedLabel(parent, Messages.getString("LoginPasswordDialog.password"), SWT.LEFT, 1, false);
        passwordField = createField(parent, "");
        if (!model.requiresKey()) {
            Handle current = model.getCurrentKey();
            WidgetFactory.createAlignedLabel(parent, Messages.getString("LoginPasswordDialog.user"), SWT.LEFT, 1, false);
            userField = createField(parent, current == null ? "" : current.toString());
            userField.setEchoChar('\0');
            WidgetFactory.createAlignedLabel(parent, Messages.getString("LoginPasswordDialog.userPassword"), SWT.LEFT, 1, false);
            userPasswordField = createField(parent, "");
        }
        forgetButton = WidgetFactory.createButton(parent, Messages.getString("LoginPasswordDialog.forget"), SWT.CHECK);
        forgetButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
    }

    private Text createField(Composite parent, String value) {
        Text field = WidgetFactory.createText(parent, SWT.BORDER);
        field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        field.setEchoChar('*');
        field.setText(value);
        field.addModifyListener(this);
        return field;
    }

    private static String textOf(Text field) {
        return field == null ? "" : field.getText();
    }

    @Override
    public void modifyText(ModifyEvent e) {
        getModel().updateValidity(textOf(userField), textOf(userPasswordField), passwordField.getText());
    }

    @Override
    public void onAction() throws InterruptedException, OperationException, UserException {
        getModel().submitPassword(textOf(userField), textOf(userPasswordField), passwordField.getText(), forgetButton.getSelection());
    }
}
