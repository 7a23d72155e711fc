/*
 * Builds a two-column form of bold labels and inputs for a new user. The login, account-login and
 * email fields each have a listener that calls validate, which marks bad fields and enables or
 * disables OK. onAction runs the checks again, adds the uniqueness and password checks, and throws
 * a UserException at the first failure. Only when everything passes are the values copied into the
 * AddUserFacade and saved.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Collects a login, password and confirmation, an optional account login and email, and two check
 * boxes. validate gives live feedback, and onAction checks everything again before the model changes.
 */
public class UserEditDialog extends BaseDialog<AddUserFacade> {

  /**
   * Every widget field is assigned in fillContent; validate and onAction read them, so neither may
   * run before the content is filled.
   */
  private Text loginText;
  private Text accountLoginText;
  private Text emailText;
  private Button adminButton;
  private Button createShareButton;
  private Text passwordText;
  private Text confirmPasswordText;


  public UserEditDialog (Shell parent, AddUserFacade facade) {
    super (parent, facade);
  }

  @Override
  protected Shell createShell ( Shell parent, AddUserFacade facade, int style) {
    // Clears the SWT.RESIZE bit from the requested style so the shell cannot be resized, and keeps
    // it at least 400 by 270 pixels.
    Shell shell = super.createShell (parent, facade, style & ~SWT.RESIZE);
    shell.setMinimumSize (400, 270);
    return shell;
  }


  @Override
  protected void fillContent ( Composite contentPane, AddUserFacade model) {
    // Two columns, not of equal width: each label takes the left cell and the input after it the
    // right one, so widgets must be created in label–input pairs to keep rows aligned.
    GridLayout layout = new GridLayout (2, false);
    layout.marginLeft = 15;
    layout.marginRight = 15;
    layout.marginTop = 15;
    layout.marginBottom = 15;
    layout.horizontalSpacing = 25;
    layout.verticalSpacing = 10;
    contentPane.setLayout (layout);
    Label label = WidgetFactory.createLabel (contentPane, SWT.NONE);
    label.setLayoutData (new GridData (SWT.LEFT, SWT.CENTER, false, false));
    label.setFont (FontRegistry.getInstance ().getBoldFont ());
    label.setText (Messages.getString ("EditSimpleUserDialog.username")); //$NON-NLS-1$
    loginText = WidgetFactory.createText (contentPane, SWT.BORDER);
    GridData data = new GridData (SWT.FILL, SWT.CENTER, true, false);
    data.heightHint = 20;
    loginText.setLayoutData (data);
    loginText.addModifyListener (new LoginModifyListener (this));
    label = WidgetFactory.createLabel (contentPane, SWT.NONE);
    data = new GridData (SWT.LEFT, SWT.CENTER, false, false);
    data.heightHint = 20;
    label.setLayoutData (data);
    label.setFont (FontRegistry.getInstance ().getBoldFont ());
    label.setText (Messages.getString ("EditSimpleUserDialog.password")); //$NON-NLS-1$
    passwordText = WidgetFactory.createText (contentPane, SWT.BORDER);
    data = new GridData (SWT.FILL, SWT.CENTER, true, false);
    passwordText.setLayoutData (data);
    // Echo characters mask both password fields; these two fields have no modify listener, so
    // validate never sees the passwords.
    passwordText.setEchoChar ('*');
    label = WidgetFactory.createLabel (contentPane, SWT.NONE);
    data = new GridData (SWT.LEFT, SWT.CENTER, false, false);
    data.heightHint = 20;
    label.setLayoutData (data);
    label.setFont (FontRegistry.getInstance ().getBoldFont ());
    label.setText (Messages.getString ("AddUserDialog.password")); //$NON-NLS-1$
    confirmPasswordText = WidgetFactory.createText (contentPane, SWT.BORDER);
    data = new GridData (SWT.FILL, SWT.CENTER, true, false);
    confirmPasswordText.setLayoutData (data);
    confirmPasswordText.setEchoChar ('*');
    // second name
    label = WidgetFactory.createLabel (contentPane, SWT.NONE);
    label.setLayoutData (new GridData (SWT.LEFT, SWT.CENTER, false, false));
    label.setFont (FontRegistry.getInstance ().getBoldFont ());
    label.setText (Messages.getString ("EditSimpleUserDialog.lanladexLogin")); //$NON-NLS-1$
    accountLoginText = WidgetFactory.createText (contentPane, SWT.BORDER);
    data = new GridData (SWT.FILL, SWT.CENTER, true, false);
    data.heightHint = 20;
    accountLoginText.setLayoutData (data);
    // The optional hint appears only while the field is empty; an empty account login is accepted
    // by both validate and onAction.
    accountLoginText.setMessage (Messages.getString ("AddUserDialog.optional")); //$NON-NLS-1$
    accountLoginText.addModifyListener (new AccountLoginModifyListener (this));

    label = WidgetFactory.createLabel (contentPane, SWT.NONE);
    label.setLayoutData (new GridData (SWT.LEFT, SWT.CENTER, false, false));
    label.setFont (FontRegistry.getInstance ().getBoldFont ());
    label.setText (Messages.getString ("EditSimpleUserDialog.email")); //$NON-NLS-1$
    emailText = WidgetFactory.createText (contentPane, SWT.BORDER);
    data = new GridData (SWT.FILL, SWT.CENTER, true, false);
    data.heightHint = 20;
    emailText.setLayoutData (data);
    emailText.setMessage (Messages.getString ("AddUserDialog.optional")); //$NON-NLS-1$
    emailText.addModifyListener (new EmailModifyListener3 (this));
    label = WidgetFactory.createLabel (contentPane, SWT.NONE);
    label.setLayoutData (new GridData (SWT.LEFT, SWT.CENTER, false, false));
    label.setFont (FontRegistry.getInstance ().getBoldFont ());
    label.setText (Messages.getString ("EditSimpleUserDialog.admin")); //$NON-NLS-1$
    // The check boxes are created directly rather than through WidgetFactory, and their state is
    // read only in onAction.
    adminButton = new Button (contentPane, SWT.CHECK);
    GridData gridData = new GridData ();
		adminButton.setLayoutData (gridData);

    label = WidgetFactory.createLabel (contentPane, SWT.NONE);
    label.setLayoutData (new GridData (SWT.LEFT, SWT.CENTER, false, false));
    label.setFont (FontRegistry.getInstance ().getBoldFont ());
    label.setText (Messages.getString ("EditSimpleUserDialog.createShare")); //$NON-NLS-1$
		// No layout data is set here, so this check box uses the layout's defaults.
		createShareButton = new Button (contentPane, SWT.CHECK);
  }

  @Override
  protected void setInitialFocus () {
    // forceFocus puts the cursor in the login field when the dialog opens.
    loginText.forceFocus ();
  }

  /**
   * Every field is checked on every call, so all bad fields are marked at once, not only the
   * first; OK stays enabled only if all three pass. Values are trimmed first, so "  bob  " is
   * tested as "bob".
   */
  public final void validate () {
    boolean enabled = true;
    String login = loginText.getText ().trim ();
    if (!UsersConfigurationPageFacade.matchesLoginName (login)) {
      loginText.setBackground (FacadeApplication.getRootApp ().getTheme ().getSoftError ());
      loginText.setToolTipText (Messages.getString ("EditSimpleUserDialog.error.loginnotvalid", login)); //$NON-NLS-1$
      enabled = false;
    } else {
      // Null restores the default background and removes the tooltip, which clears an earlier
      // error mark.
      loginText.setBackground (null);
      loginText.setToolTipText (null);
    }
    String accountLogin = accountLoginText.getText ().trim ();
    // The account login is tested with isValidEmail, while the email field below uses
    // isPlainEmail; the two fields follow different rules.
    if (accountLogin.length () > 0 && !UsersConfigurationPageFacade.isValidEmail (accountLogin)) {
      accountLoginText.setBackground (FacadeApplication.getRootApp ().getTheme ().getSoftError ());
      accountLoginText.setToolTipText (Messages.getString ("EditSimpleUserDialog.error.usernotvalid", accountLogin)); //$NON-NLS-1$
      enabled = false;
    } else {
      accountLoginText.setBackground (null);
      accountLoginText.setToolTipText (null);
    }
    String email = emailText.getText ().trim ();
    if (email.length () > 0 && !UsersConfigurationPageFacade.isPlainEmail (email)) {
      emailText.setBackground (FacadeApplication.getRootApp ().getTheme ().getSoftError ());
      emailText.setToolTipText (Messages.getString ("EditSimpleUserDialog.error.emailnotvalid", email)); //$NON-NLS-1$
      enabled = false;
    } else {
      emailText.setBackground (null);
      emailText.setToolTipText (null);
    }

    // The footer is refreshed after the button state changes so the new state is shown.
    getFooterPane ().getOkButton ().setEnabled (enabled);
    getFooterPane ().refresh ();
  }

  @Override
  protected void onAction () throws UserException {
    String newUserName = loginText.getText ().trim ();
    if (!UsersConfigurationPageFacade.matchesLoginName (newUserName)) {
			throw new UserException (Messages.getString ("EditSimpleUserDialog.error.loginnotvalid", newUserName), false); //$NON-NLS-1$
    }
    // checkLogin returning true counts as a name already in use.
    if (getModel ().checkLogin (newUserName)) {
			throw new UserException (Messages.getString ("ProUsersConfigurationPagePane.error.useralreadyexists", newUserName), false); //$NON-NLS-1$
    }
		if (createShareButton.getSelection () && !getModel ().checkEmail (newUserName)) {
			throw new UserException (Messages.getString ("ProUsersConfigurationPagePane.error.shareexists", newUserName), false); //$NON-NLS-1$
		}

    String accountLogin = accountLoginText.getText ().trim ();
    if (accountLogin.length () > 0 && !UsersConfigurationPageFacade.isValidEmail (accountLogin)) {
      throw new UserException (Messages.getString ("EditSimpleUserDialog.error.usernotvalid", accountLogin), false); //$NON-NLS-1$
    }
    String email = emailText.getText ().trim ();
    if (email.length () > 0 && !UsersConfigurationPageFacade.isPlainEmail (email)) {
      throw new UserException (Messages.getString ("EditSimpleUserDialog.error.emailnotvalid", email), false); //$NON-NLS-1$
    }
    // Passwords are compared and measured untrimmed, unlike the other fields, so spaces count as
    // characters.
    if (!passwordText.getText ().equals (confirmPasswordText.getText ())) {
			throw new UserException (Messages.getString ("AddUserDialog.error.passwordmismatch"), false); //$NON-NLS-1$
    }
    // Both bounds are inclusive: a password of exactly minPasswordLength or maxPasswordLength
    // characters passes.
    if (passwordText.getText ().length () < DevicePasswordFacade.minPasswordLength) {
      throw new UserException (Messages.getString ("DeviceWizardPasswordFacade.error.tooshort", DevicePasswordFacade.minPasswordLength), false); //$NON-NLS-1$
    } else if (passwordText.getText ().length () > DevicePasswordFacade.maxPasswordLength) {
      throw new UserException (Messages.getString ("DeviceWizardPasswordFacade.error.toolong", DevicePasswordFacade.maxPasswordLength), false); //$NON-NLS-1$
    }

    // The setters run only after every check has passed, and save comes last, so a failed check
    // never leaves a partly updated model saved.
    getModel ().setLogin (newUserName);
    getModel ().setLanladexAccount (accountLogin);
    getModel ().setEmail (email);
    getModel ().setAdmin (adminButton.getSelection ());
    getModel ().setPassword (passwordText.getText ());

		getModel ().setAdminFlag (createShareButton.getSelection ());

    getModel ().save ();
  }

}
