package app.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog asking for a device login and password; getResult reports the outcome to the caller.
 */
public class DeviceCredentialsDialog extends BaseDialog<DeviceCredentialsBase> {
	private Text loginText;
	private Text passwordText;
	
	/**
	 * Stays -1 until the dialog completes. onOk sets it to 1, and onAction stores the value
	 * returned by the credential check.
	 */
	private int result = -1;
	
	public DeviceCredentialsDialog(Shell parent,
			DeviceCredentialsBase model) {
		super(parent, model);
	}

	@Override
	protected Shell createShell(Shell parent, DeviceCredentialsBase model,
			int swtStyle) {
		Shell shell = super.createShell(parent, model, swtStyle);
		shell.setMinimumSize(400, 140);
		return shell;
	}
	
	@Override
	protected void fillContent(Composite parent, DeviceCredentialsBase model) {
		GridLayout gl = new GridLayout(2,false);
		gl.marginBottom = 20;
		parent.setLayout(gl);
	
		Label text = SwtWidgets.createWrappedLabel(parent, model.getDescription());
		text.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false,2,1));
		
		Label label = SwtWidgets.createAlignedLabel(parent, Messages.getString("DeviceCredentialsDialog.userlabel"), 1,1,false);
		((GridData)label.getLayoutData()).verticalIndent = 10;
		loginText = SwtWidgets.createText(parent, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL,SWT.CENTER, true, false);
		gd.verticalIndent = 10;
		loginText.setLayoutData(gd);
		
		// The model's subtitle prefills the login field; a null subtitle leaves the field empty.
		String subtitle = getModel().getSubtitle();
		if (subtitle != null) {
			loginText.setText(subtitle);
		}
		
		label = SwtWidgets.createAlignedLabel(parent, Messages.getString("DeviceCredentialsDialog.passwordlabel"), 1, 1, false);
		passwordText = SwtWidgets.createText(parent, SWT.BORDER);
		gd = new GridData(SWT.FILL,SWT.CENTER, true, false);
		passwordText.setLayoutData(gd);
		passwordText.setEchoChar('*');
	}
	
	@Override
	protected void setInitialFocus() {
		// When a login is already filled in, focus goes straight to the password field.
		if(loginText.getText().length() > 0){
			passwordText.forceFocus();
		}else{
			loginText.forceFocus();
		}
	}

	@Override
	protected void onAction() throws InterruptedException, UserException {
		final String login = loginText.getText();
		final String password = passwordText.getText();

		// The check runs with a 20 000 ms limit (20*1000). Both a failure inside the task and a
		// timeout surface as the same saving error.
		SaveCredentialsTask task = new SaveCredentialsTask(this,login,password);
		try{
			result = (Integer)runWithProgress(task,20*1000,Messages.getString("DeviceCredentialsDialog.saving"),false);
		} catch (InvocationTargetException e) {
			// The task's own exception is passed on as the cause, not the reflective wrapper.
			throw new UserException(Messages.getString("DeviceCredentialsDialog.error.saving"),e.getTargetException());
		} catch (TimeoutException e) {
			throw new UserException(Messages.getString("DeviceCredentialsDialog.error.saving"),e);			
		}
		
	}
	
	@Override
	protected void onOk() {
		result = 1;
	}
	
	public int getResult(){
		return result;
	}
}
