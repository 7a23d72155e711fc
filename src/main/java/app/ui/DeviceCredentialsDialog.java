/*
 * An SWT dialog that asks for a user name and password for a device and checks them through its
 * DeviceCredentialsBase model. fillContent builds a two-column grid with a description, a login
 * field prefilled from the model's subtitle, and a masked password field. setInitialFocus then
 * places the cursor in the first field that still needs input. onAction runs SaveCredentialsTask
 * under a progress monitor with a 20-second limit and keeps its integer outcome in result, which
 * getResult exposes. ForDevice is the model for a NasDevice: it authenticates against the device
 * and stores the credentials there only on success.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeoutException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DeviceCredentialsDialog extends BaseDialog<DeviceCredentialsBase> {
	private Text loginText;
	private Text passwordText;
	
	/**
	 * Stays -1 until the dialog completes. onCancel sets it to 1, and onAction stores the value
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
		// The minimum size keeps the shell from being shrunk below 400 by 140 pixels.
		shell.setMinimumSize(400, 140);
		return shell;
	}
	
	@Override
	protected void fillContent(Composite parent, DeviceCredentialsBase model) {
		GridLayout gl = new GridLayout(2,false);
		gl.marginBottom = 20;
		parent.setLayout(gl);
	
		Label text = WidgetFactory.createWrappedLabel(parent, model.getDescription());
		// The description spans both columns, so it sits above the label and field rows.
		text.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false,2,1));
		
		// The label and loginText both get a vertical indent of 10, so the first row stays aligned
		// and set apart from the description.
		Label label = WidgetFactory.createAlignedLabel(parent, Messages.getString("DeviceCredentialsDialog.userlabel"), 1,1,false);
		((GridData)label.getLayoutData()).verticalIndent = 10;
		loginText = WidgetFactory.createText(parent, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL,SWT.CENTER, true, false);
		gd.verticalIndent = 10;
		loginText.setLayoutData(gd);
		
		String subtitle = getModel().getSubtitle();
		// The subtitle can be null, for example when ForDevice's device model has no username, and
		// the login field then stays empty.
		if (subtitle != null) {
			loginText.setText(subtitle);
		}
		
		label = WidgetFactory.createAlignedLabel(parent, Messages.getString("DeviceCredentialsDialog.passwordlabel"), 1, 1, false);
		passwordText = WidgetFactory.createText(parent, SWT.BORDER);
		gd = new GridData(SWT.FILL,SWT.CENTER, true, false);
		passwordText.setLayoutData(gd);
		// The echo character hides the typed password behind asterisks.
		passwordText.setEchoChar('*');
	}
	
	@Override
	protected void setInitialFocus() {
		// Example: a login prefilled as "admin" sends focus to the password field, while an empty
		// login keeps focus on loginText.
		if(loginText.getText().length() > 0){
			passwordText.forceFocus();
		}else{
			loginText.forceFocus();
		}
	}

	@Override
	protected void onAction() throws InterruptedException, UserException {
		// Both field values are read before the task starts and are passed to it as plain strings.
		final String login = loginText.getText();
		final String password = passwordText.getText();

		SaveCredentialsTask task = new SaveCredentialsTask(this,login,password);
		try{
			// 20*1000 gives a limit of 20000 ms, and the task's return value is unboxed into
			// result.
			result = (Integer)runWithProgress(task,20*1000,Messages.getString("DeviceCredentialsDialog.saving"),false);
		} catch (InvocationTargetException e) {
			// The task's own exception is unwrapped, so the UserException carries the real cause
			// rather than the reflection wrapper.
			throw new UserException(Messages.getString("DeviceCredentialsDialog.error.saving"),e.getTargetException());
		} catch (TimeoutException e) {
			// A TimeoutException from the progress run is reported with the same saving message.
			throw new UserException(Messages.getString("DeviceCredentialsDialog.error.saving"),e);			
		}
		
	}
	
	@Override
	public void onCancel() {
		// The value 1 differs from the check's 0 for accepted and 2 for rejected, so callers can
		// tell cancel apart from both.
		result = 1;
	}
	
	public int getResult(){
		return result;
	}

	/**
	 * The credentials of a device: the check logs in to the device and stores them there.
	 */
	public static class ForDevice extends DeviceCredentialsBase {

		private final NasDevice device;

		public ForDevice(NasDevice device) {
			this.device = device;
		}

		@Override
		public String getDescription() {
			return Messages.getString("DeviceCredentialsFacade.desc");
		}

		@Override
		public String getSubtitle() {
			// This may return null, and fillContent then leaves the login field empty.
			return device.getDeviceModel().getUsername();
		}

		@Override
		public int checkCredential(String username, String password) throws UserException {
			// Store the credentials only if the device accepts them; 0 = accepted, 2 = rejected
			try {
				// authenticate is tried first, so a wrong pair returns 2 without changing anything
				// on the device.
				boolean authenticated = device.authenticate(username, password);
				if (authenticated) {
					this.device.getInterface(NasUserManager.class).changeCredentials(username, password);
					return 0;
				} else {
					return 2;
				}
			} catch (ContentException ex) {
				// Every exception is wrapped in UserException, so callers see either 0, 2 or that
				// exception.
				throw new UserException("Could not set username and password for device " + device, ex);
			} catch (ServiceException ex) {
				throw new UserException("Could not set username and password for device " + device, ex);
			} catch (SerializableException ex) {
				throw new UserException("Could not set username and password for device " + device, ex);
			} catch (RoofException ex) {
				throw new UserException("Could not set username and password for device " + device, ex);
			}
		}
	}
}
