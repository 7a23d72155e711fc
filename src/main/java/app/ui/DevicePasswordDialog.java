/*
 * A modal form that asks for a device username and a password typed twice. It writes both to the
 * DevicePasswordFacade and saves it, and it records as an int how the dialog ended, so a caller
 * that waits for the dialog to close can read the outcome.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DevicePasswordDialog extends BaseDialog<DevicePasswordFacade> {

    private Text usernameField;

    private Text passwordField;

    private Text retypeField;

    // 0 = saved, 1 = cancelled, 2 = closed without either
    private int result = 2;

    public DevicePasswordDialog(Shell shell, DevicePasswordFacade model) {
        super(shell, model, 96);
    }

    protected Shell createShell(Shell shell, DevicePasswordFacade model, int buttonBar) {
        Shell dialogShell = super.createShell(shell, model, buttonBar);
        // Sets a minimum size of 400 by 140 pixels on the shell that the base class builds.
        dialogShell.setMinimumSize(400, 140);
        return dialogShell;
    }

    protected void fillContent(Composite composite, DevicePasswordFacade model) {
        // Uses a two-column grid: each label sits left of its field, and the header label spans
        // both columns. The header's message key depends on isUsernameFixed and is formatted with
        // the device.
        GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);
        WidgetFactory.createAlignedLabel(composite, Messages
                .getString(model.isUsernameFixed()?"DevicePasswordDialog.headerEditableUsername":"DevicePasswordDialog.header",model.getDevice()), 1, 2, false);
        Label userLabel = WidgetFactory.createAlignedLabel(composite, Messages
                .getString("DevicePasswordDialog.name"), 1, 1, false);
        GridData userGridData = (GridData) userLabel.getLayoutData();
        // The label and the field both get the same 15 pixel indent, so the first input row stays
        // aligned and sits apart from the header.
        userGridData.verticalIndent = 15;
        usernameField = WidgetFactory.createText(composite, SWT.BORDER);
        
        GridData userNameFieldGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        userNameFieldGridData.verticalIndent = 15;
        usernameField.setLayoutData(userNameFieldGridData);
        // The username field is editable only when isUsernameFixed returns true, and onAction
        // writes the username back only in that same case.
        usernameField.setEnabled(model.isUsernameFixed());
        usernameField.setText(model.getUsername());
        WidgetFactory.createAlignedLabel(composite, Messages
                .getString("DevicePasswordDialog.password"), 1, 1, false);
        passwordField = WidgetFactory.createText(composite,SWT.BORDER);
        GridData passwordFieldData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        passwordField.setLayoutData(passwordFieldData);
        // Both password fields are masked with the same echo character.
        passwordField.setEchoChar('*');
        WidgetFactory.createAlignedLabel(composite, Messages
                .getString("DevicePasswordDialog.retypepassword"), 1, 1, false);
        retypeField = WidgetFactory.createText(composite,SWT.BORDER);
        GridData retypeFieldData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        retypeField.setLayoutData(retypeFieldData);
        retypeField.setEchoChar('*');
    }

    protected void focusPasswordField() {
    	// forceFocus makes this field the keyboard focus directly.
    	passwordField.forceFocus();
    }

    @Override
    protected void onAction() throws UserException {
        // The comparison runs before any model change, so a mismatch such as "abc" against "abd"
        // throws, leaves the model untouched and leaves result as it was.
        if (!passwordField.getText().equals(retypeField.getText()))
            throw new UserException(Messages.getString("DevicePasswordDialog.error.notequal"), false);
        
        if (getModel().isUsernameFixed())
        	getModel().setUsername(usernameField.getText());
        getModel().setPassword(passwordField.getText());
        getModel().save();
        // result becomes 0 only after save returns; if save throws, the previous value stays.
        result = 0;
    }
    
    @Override
    public void onCancel() {
    	super.onCancel();
    	// The base cancel runs first, then result is set to 1, overwriting a 0 from an earlier
    	// save.
    	result = 1;
    }

	/**
	 * @return the result
	 */
	public int getResult() {
		// Still 2 if neither onAction nor onCancel completed.
		return result;
	}

}
