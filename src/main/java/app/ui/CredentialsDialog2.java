/*
 * Asks for a login and password in a two-column form below the model's description, with both
 * fields prefilled from the model. When the model is not editable, the fields are read-only and
 * onAction leaves the model unchanged; otherwise onAction passes both texts to the model's set
 * method.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CredentialsDialog2 extends BaseDialog<CredentialsDialog> {

	private Text loginText;
	private Text passwordText;
	
	public CredentialsDialog2(Shell parent, CredentialsDialog model) {
		super(parent, model);
	}
	
	@Override
	protected Shell createShell(Shell parent, CredentialsDialog model,
			int swtStyle) {
		Shell shell = super.createShell(parent, model, swtStyle);
		shell.setMinimumSize(400,140);
		return shell;
	}
	
	@Override
	protected void fillContent(Composite controlDesc, final CredentialsDialog model) {
		controlDesc.setLayout(new GridLayout(2,false));

		Label text = WidgetFactory.createWrappedLabel(controlDesc, model.getDescription());
		// The description spans both columns above the fields.
		text.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false,2,1));
		
		Label label = WidgetFactory.createAlignedLabel(controlDesc, Messages.getString(
					"CredentialsFacade.userlabel"), 1, 1, false);
		((GridData)label.getLayoutData()).verticalIndent = 10;
		
		loginText = WidgetFactory.createText(controlDesc, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.verticalIndent = 10;
		loginText.setLayoutData(gd);
		loginText.setText(getModel().getUser());
		// Read-only when the model says so, matching the check in onAction.
		loginText.setEditable(getModel().isEditable());

		label = WidgetFactory.createAlignedLabel(controlDesc, Messages.getString(
					"CredentialsFacade.passwordlabel"), 1, 1, false);
		passwordText = WidgetFactory.createText(controlDesc, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		passwordText.setLayoutData(gd);
		passwordText.setText(getModel().getPassword());
		passwordText.setEditable(getModel().isEditable());
	}
	
	@Override
	protected void onAction() throws UserException
	{
		// A non-editable model keeps its values, whatever the fields contain.
		if (getModel().isEditable()) {
			getModel().set(loginText.getText(), passwordText.getText());
		}
	}
	
}
