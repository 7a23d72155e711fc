/*
 * Shows a fixed-size dialog in which the user enters a new password twice for the login named by
 * the model. fillContent builds a two-column grid of labels and masked text fields. onAction saves
 * the password through the model only when both entries match exactly.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ChangePasswordDialog2 extends BaseDialog<ChangePasswordDialog> {

	private Text passwordText;
	private Text confirmText;
	
	public ChangePasswordDialog2(Shell parent, ChangePasswordDialog model) {
		super(parent, model);
	}
	
	@Override
	protected Shell createShell(Shell parent, ChangePasswordDialog model,
			int swtStyle) {
		// RESIZE is masked out of the style, so the fixed size set next stays in place.
		Shell shell = super.createShell(parent, model, swtStyle&~SWT.RESIZE);
		shell.setSize(400,150);
		return shell;
	}
	
	@Override
	protected void fillContent(Composite controlDesc, final ChangePasswordDialog model) {
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 20;
		gl.verticalSpacing = 10;
		gl.marginBottom = 15;
		controlDesc.setLayout(gl);

		// The header spans both columns and includes the model's login.
		WidgetFactory.createAlignedLabel(controlDesc, Messages.getString(
					"ChangePasswordDialog.header", model.getLogin()), 1, 2, false);

		Label label = WidgetFactory.createLabel(controlDesc, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setText(Messages.getString("ChangePasswordDialog.password"));
		label.setFont(FontRegistry.getInstance().getBoldFont());
		((GridData)label.getLayoutData()).verticalIndent = 15;
		
		passwordText = WidgetFactory.createText(controlDesc, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.verticalIndent = 15;
		passwordText.setLayoutData(gd);
		// Masks the typed characters; the confirm field below does the same.
		passwordText.setEchoChar('*');
		
		label = WidgetFactory.createAlignedLabel(controlDesc, Messages.getString(
					"ChangePasswordDialog.retypepassword"), 1, 1, false);
		label.setFont(FontRegistry.getInstance().getBoldFont());
		
		confirmText = WidgetFactory.createText(controlDesc, SWT.BORDER);
		gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		confirmText.setLayoutData(gd);
		confirmText.setEchoChar('*');
	}
	
	@Override
	protected void onAction() throws UserException
	{
		// The comparison is exact, so entries that differ in case or whitespace are rejected. On a
		// match, the password is set before save, so save writes the new value.
		if (passwordText.getText().equals(confirmText.getText())) {
			getModel().setPassword(passwordText.getText());
			getModel().save();
		} else {
			throw new UserException(Messages.getString(
					"ChangePasswordDialog.error.notequal"),false);
		}
	}
	
}
