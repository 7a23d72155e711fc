/*
 * Builds and handles a dialog for editing one user. fillContent lays out a four-column grid of
 * icon, login, password, cloud login, email and, when connected, admin rows. It shows editable
 * Text fields or read-only labels depending on the model's isEditable and isEditAllowed flags.
 * onAction checks the edited values, writes them to the model and saves, while onCancel resets the
 * model. The icon reference taken in fillContent is released when the dialog is disposed, so
 * fillContent must have run before disposal.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditSimpleUserPane extends BaseDialog<EditSimpleUserFacade>
{
    /**
     * Taken from the model in fillContent and released in widgetDisposed.
     */
    private ImageRef image;

    /**
     * These fields exist only when the model is editable and editing is allowed; otherwise they
     * stay null, and onAction reads them only under the same two flags.
     */
    private Text loginText;
    private Text cloudLoginText;
    private Text emailText;

    /**
     * Its selection becomes the model's admin flag in onAction.
     */
    private Button adminButton;

    public EditSimpleUserPane(Shell shell, EditSimpleUserFacade model)
    {
        super(shell, model);
    }

    @Override
    protected Shell createShell(Shell parent, EditSimpleUserFacade model, int style)
    {
        // Clears the SWT.RESIZE bit from the requested style so the shell has no resize border;
        // the minimum size of 600 by 270 keeps the grid visible.
        Shell shell = super.createShell(parent, model, style & (~ SWT.RESIZE));
        shell.setMinimumSize(600, 270);
        return shell;
    }

    @Override
    protected void fillContent(Composite parent, EditSimpleUserFacade model)
    {
        // Four columns: through its vertical span the icon fills the first column of every row,
        // leaving one label column and two field columns per row.
        GridLayout gl = new GridLayout(4, false);
        gl.marginLeft = 15;
        gl.marginRight = 15;
        gl.marginTop = 15;
        gl.marginBottom = 15;
        gl.horizontalSpacing = 25;
        gl.verticalSpacing = 20;
        parent.setLayout(gl);

        // 1st row
        Label imageLabel = WidgetFactory.createLabel(parent, SWT.BORDER);
        // Spans one column and five rows, so the icon sits beside the login, password, cloud
        // login, email and admin rows.
        imageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 5));
        image = getModel().getIcon();
        imageLabel.setImage(image.getImage());

        Label usernameLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        usernameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        usernameLabel.setFont(FontRegistry.getInstance().getLabelFont());
        usernameLabel.setText(Messages.getString("EditSimpleUserDialog.username"));

        if (getModel().isEditable() && getModel().isEditAllowed())
        {
            loginText = WidgetFactory.createText(parent, SWT.BORDER);
            // Spans two columns to fill the rest of the row after the label; the height hint fixes
            // it at 20 pixels.
            GridData loginGD = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            loginGD.heightHint = 20;
            loginText.setLayoutData(loginGD);

            loginText.setText(getModel().getLogin());
            loginText.setEditable(true);
        }
        else
        {
            Label loginLabel = WidgetFactory.createLabel(parent, SWT.NONE);
            loginLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            loginLabel.setText(getModel().getLogin());
        }

        // 2nd row
        Label passwordLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        passwordLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        passwordLabel.setFont(FontRegistry.getInstance().getLabelFont());
        passwordLabel.setText(Messages.getString("EditSimpleUserDialog.password"));

        final Text passwordText = WidgetFactory.createText(parent, SWT.NONE);
        // The password text takes one column and the button pair the other, so this row also fills
        // the three columns beside the icon.
        passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        passwordText.setText(getModel().getDisplayPassword(true));

        Composite passwordComposite = new Composite(parent, SWT.NONE);
        passwordComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        // Two equal-width columns without margins hold the show and change buttons side by side.
        GridLayout gl_passwordComposite = new GridLayout(2, true);
        gl_passwordComposite.marginWidth = 0;
        gl_passwordComposite.marginHeight = 0;
        gl_passwordComposite.horizontalSpacing = 10;
        passwordComposite.setLayout(gl_passwordComposite);

        final Button passwordShowButton = new Button(passwordComposite, SWT.NONE);
        passwordShowButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        passwordShowButton.setText(Messages.getString("EditSimpleUserDialog.passwordShow"));
        // Only enabled when the edited user is the current user; both listeners receive the same
        // text and show button.
        passwordShowButton.setEnabled(getModel().isCurrentUser());
        passwordShowButton.addSelectionListener(new ResetValueListener(this, passwordText, passwordShowButton));

        Button passwordChangeButton = new Button(passwordComposite, SWT.NONE);
        passwordChangeButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        passwordChangeButton.setText(Messages.getString("EditSimpleUserDialog.passwordChange"));
        passwordChangeButton.addSelectionListener(new EditValueListener(this, passwordText, passwordShowButton));

        // 3rd row
        Label cloudLoginLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        cloudLoginLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        cloudLoginLabel.setFont(FontRegistry.getInstance().getLabelFont());
        cloudLoginLabel.setText(Messages.getString("EditSimpleUserDialog.lanladexLogin"));

        if (getModel().isEditable() && getModel().isEditAllowed())
        {
            cloudLoginText = WidgetFactory.createText(parent, SWT.BORDER);
            GridData cloudLoginGD = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            cloudLoginGD.heightHint = 20;
            cloudLoginText.setLayoutData(cloudLoginGD);

            String cloudLogin = getModel().getLanladexAccount();
            // A null account is shown as empty, because SWT's setText rejects null.
            cloudLoginText.setText((cloudLogin != null ? cloudLogin : ""));
            cloudLoginText.setEditable(true);
        }
        else
        {
            Label cloudLoginValueLabel = WidgetFactory.createLabel(parent, SWT.NONE);
            cloudLoginValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            String cloudLogin = getModel().getLanladexAccount();
            cloudLoginValueLabel.setText((cloudLogin != null ? cloudLogin : ""));
        }

        // 4th row
        Label emailLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        emailLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        emailLabel.setFont(FontRegistry.getInstance().getLabelFont());
        emailLabel.setText(Messages.getString("EditSimpleUserDialog.email"));

        if (getModel().isEditable() && getModel().isEditAllowed())
        {
            emailText = WidgetFactory.createText(parent, SWT.BORDER);
            GridData emailGD = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
            emailGD.heightHint = 20;
            emailText.setLayoutData(emailGD);

            String email = getModel().getEmail();
            emailText.setText((email != null ? email : ""));
        }
        else
        {
            Link emailLink = WidgetFactory.createLink(parent, SWT.NONE);
            emailLink.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
            // The read-only email is shown as a Link whose colour is forced to black.
            emailLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));

            String email = getModel().getEmail();
            // With no email the link stays empty and gets no listener.
            if (email != null)
            {
                // The anchor displays the plain address, while OpenLinkListener receives the full
                // mailto string.
                String rawLink = "mailto:" + email;
                emailLink.setText(Messages.markExternalLinks(StringUtil.anchor(Messages.createLink(LinkTarget.COMMAND, rawLink), email)));
                emailLink.addSelectionListener(new OpenLinkListener(this, emailLink, rawLink));
            }
        }
        
        if (getModel().isConnected())
        {
            // 5th row
            Label adminLabel = WidgetFactory.createLabel(parent, SWT.NONE);
            adminLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            adminLabel.setFont(FontRegistry.getInstance().getLabelFont());
            adminLabel.setText(Messages.getString("EditSimpleUserDialog.admin"));

            adminButton = new Button(parent, SWT.CHECK);
            GridData buttonGD = new GridData();
            adminButton.setLayoutData(buttonGD);
            adminButton.setSelection(getModel().isAdmin());
            
            // A user who cannot be removed still sees the admin box but cannot change it; onAction
            // still reads its selection.
            if(! getModel().isRemovable())
            {
                adminButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onAction() throws UserException
    {
        // When the fields are read-only, no checks run and only save() is called.
        if( getModel().isEditable() && getModel().isEditAllowed())
        {
            // The login is trimmed before it is checked and stored; for example, " bob " becomes
            // "bob".
            String login = loginText.getText().trim();
            if( !UsersConfigurationPageFacade.matchesLoginName(login) )
                throw new UserException(Messages.getString("EditSimpleUserDialog.error.loginnotvalid", login), false);
            // The duplicate check runs only when the login differs from the model's current one,
            // so keeping the same name is never reported as taken; a true result from validate is
            // reported as an existing user.
            if( ! getModel().getLogin().equals(login) && getModel().validate( login ) )
                throw new UserException(Messages.getString("ProUsersConfigurationPagePane.error.useralreadyexists", login), false);

            String cloudLogin = cloudLoginText.getText().trim();
            ElementKey cloudUserKey = null;
            // The cloud login is optional: if empty, the key stays null and setLanladexAccount
            // receives an empty string; a non-empty value must be a valid email that resolves
            // through the session to an element key.
            if(cloudLogin.length()>0)
            {
                if( !UsersConfigurationPageFacade.isValidEmail(cloudLogin) )
                    throw new UserException(Messages.getString("EditSimpleUserDialog.error.usernotvalid", cloudLogin), false);
                cloudUserKey = UsersConfigurationPageFacade.findElementKey( getModel().getSession(), cloudLogin);
                if(cloudUserKey == null)
                    throw new UserException(Messages.getString("ProUsersConfigurationPagePane.error.wualauserdoesnotexist", cloudLogin), false);
            }

            String email = emailText.getText().trim();
            // The email is optional too, but a value that is given must pass isPlainEmail.
            if( email.length()>0 && !UsersConfigurationPageFacade.isPlainEmail(email) )
                throw new UserException(Messages.getString("EditSimpleUserDialog.error.emailnotvalid", email), false);
            
            // The model is changed only after every check has passed, so a UserException
            // leaves it untouched.
            getModel().setLogin(login);
            getModel().setLanladexAccount(cloudLogin, cloudUserKey);
            getModel().setEmail(email);
            
            // adminButton is created only when isConnected() held, so the admin flag is set
            // only when the button exists.
            if( adminButton != null )
                getModel().setAdmin( adminButton.getSelection() );
        }
        // Runs whether or not the fields were editable; a UserException thrown above skips it.
        getModel().save();
    }

    @Override
    public void widgetDisposed(DisposeEvent e)
    {
        super.widgetDisposed(e);
        // Releases the icon reference obtained from the model in fillContent.
        image.dispose();
    }

    @Override
    public void onCancel()
    {
        // Cancelling discards pending changes through the model's reset.
        getModel().reset();
    }
}
