/*
 * Modal login dialog over a LoginFacade, built with no parent shell, which announces itself on the
 * event bus when created. fillContent builds the name and password rows, a remember-me checkbox
 * and a row with sign-up and help links. onAction logs in with the typed values: a locked account
 * goes to loginAsUser, and other login errors move focus to the field to correct. The sign-up link
 * leads through attemptLogin and showLoginWindow, which hide this dialog while a new-account form
 * is open and then log in with the details entered there. refresh2 brings enablement, the remember
 * state, prefilled text and focus in line with the model.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginDialog extends BaseDialog<LoginFacade> implements ModalDialog {

    static final Logger log = LoggerFactory.getLogger(LoginDialog.class);

    /**
     * Package-private so the focus listeners can select their text.
     */
    Text nameText;
    Text passwordText;

    private Button autoLoginCheckbox;
    private Button rememberMeCheckbox;

    private Composite optionsComposite;
    private Link helpLink;
    private Link signUpLink; //set to enabled when we enable/disable
    private Label nameLabel;
    private Label passwordLabel;
    /**
     * Welcome dialog opened by attemptLogin; grabFocus forwards focus to it while it is still
     * open.
     */
    private WelcomeDialog2 activeWindow;
    /**
     * Filled when the control is disposed, so later "disposed" log entries can carry a record of
     * the dispose event.
     */
    private Exception lastException;

    public LoginDialog(LoginFacade model) {
        super(null, model);

        UserSession3.eventBus().postEvent(AppEvent.WINDOW_OPENED, this);
    }

    @Override
    protected void onAction() throws InterruptedException, UserException {
        try {
            // The remember flag comes from the checkbox; the fourth argument is always false on
            // this path.
            getModel().logIn(readName(), readPassword(), rememberMeCheckbox.getSelection(), Boolean.valueOf(false));
        } catch (AccountLockedException e) {
            // A locked account opens the account form prefilled with that account instead of
            // failing.
            loginAsUser(e.getAccount());
        } catch (LoginException lex) {
            // A fatal error selects the name for retyping, a recoverable one selects the password.
            // Both are then rethrown as a new LoginException with a localized message that keeps
            // the fatal flag but drops the original message.
            if (lex.isFatal()) {
                nameText.selectAll();
                nameText.setFocus();
            } else if (lex.isRecoverable()) {
                passwordText.selectAll();
                passwordText.setFocus();
            }
            throw new LoginException(Messages.getString("Error.Logor.5"), lex.isFatal());
        }
    }

    @Override
    protected void fillContent(Composite contentPane, LoginFacade model) {
        // Three equal columns: each label takes one column and each text field spans the other
        // two.
        final GridLayout grid = new GridLayout(3, true);
        grid.marginWidth = 10;
        contentPane.setLayout(grid);

        nameLabel = WidgetFactory.createTextLabel(contentPane, model.getUserNameLabel());
        nameText = WidgetFactory.createTextWithValue(contentPane, "", 2, SWT.NONE); //$NON-NLS-1$
        // The name field selects its text on focus only at preference level 0; the password field
        // always does.
        if (FacadeApplication.getService(Preferences.class).getLevel() == 0) {
        	nameText.addFocusListener(new NameFocusListener3(this));
        }
        
        passwordLabel = WidgetFactory.createTextLabel(contentPane, model.getPasswordLabel());
        passwordText = WidgetFactory.createTextWithValue(contentPane, "", 2, SWT.PASSWORD); //$NON-NLS-1$
        passwordText.addFocusListener(new PasswordFocusListener(this));

        addRememberMe(contentPane, model);
        // A fill label is placed before the sign-up row, which spans all three columns.
        WidgetFactory.createFillLabel(contentPane, true);
        addSignUpRow(contentPane, model);
    }

    @Override
    public void grabFocus() {
        if (activeWindow != null && !activeWindow.isDisposed()) {
            activeWindow.grabFocus();
        } else {
            super.grabFocus();
        }
    }

    @Override
    protected int getStyle() {
        // Level 1 gets a bordered, titled shell without the standard dialog trim; every other
        // level gets DIALOG_TRIM. Both are application-modal.
        return FacadeApplication.getService(Preferences.class).getLevel() == 1 ? (SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE)
            : (SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
    }

    private void addRememberMe(final Composite contentPane, final LoginFacade model) {
        final Label spaceLabel = WidgetFactory.createLabel(contentPane, SWT.NONE);
        spaceLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        // The initial check state comes from model.isBusy(), the same value refresh2 uses for the
        // checkbox selection.
        rememberMeCheckbox = WidgetFactory.createCheckbox(contentPane, model.isBusy(), model.getRememberLabel(), 1);
        ((GridData) rememberMeCheckbox.getLayoutData()).grabExcessHorizontalSpace = true;
        rememberMeCheckbox.setEnabled(model.isEnabled());
        // Only when an options composite exists is the checkbox pulled up by twice the grid's
        // margin height; for example, a margin height of 5 gives a vertical indent of -10.
        if (optionsComposite != null) {
        	((GridData) rememberMeCheckbox.getLayoutData()).verticalIndent = -((GridLayout) contentPane.getLayout())
                    .marginHeight * 2;
        }
    }

    private void addSignUpRow(final Composite contentPane, final LoginFacade model) {
        final Composite row = new Composite(contentPane, SWT.NONE);
        // Three columns: the sign-up link at the start, a filler label that takes the spare width,
        // and the help link at the end.
        final GridLayout lg = new GridLayout(3, false);
        lg.marginWidth = 0;
        lg.marginHeight = 0;
        lg.horizontalSpacing = 4;
        lg.verticalSpacing = 4;
        row.setLayout(lg);
        row.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));

        signUpLink = createLink(row, SWT.BEGINNING, model.getCreateLinkText());
        signUpLink.addSelectionListener(new LoginSubmitListener(this, model));
        
        WidgetFactory.createLabel(row, SWT.NONE).setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

        addHelpLink(row, model);
    }

    private void addHelpLink(final Composite row, final LoginFacade model) {
        helpLink = createLink(row, SWT.END, model.getHintLinkText());
        helpLink.addSelectionListener(new ShowDetailsListener(this, model, row));
    }

    @Override
    public void showNoAccountPrompt() {
        // Runs LoginDialogTask later on the UI thread, tied to this dialog's control.
        FacadeApplication.asyncExecWidget(getControl(), new LoginDialogTask(this));
    }

    void attemptLogin(LoginFacade model, boolean openSignup) throws InterruptedException {
        // Returns at once if this shell already has any child shell open, so a second press cannot
        // stack another window on top.
        if (hasOpenChildShells()) return;
        
        // With openSignup the new-account form opens directly; otherwise the welcome dialog runs
        // first, and the form opens only if that dialog completed. After a successful login in
        // either path, the welcome pages open and any threads waiting on the returned Boolean are
        // notified.
        if (openSignup) {
            final Boolean completed = showLoginWindow(model);
            if (completed) {
                new WelcomePages().openWelcome(getShell());

                synchronized (completed) {
                    completed.notifyAll();
                }
            }
        } else {
            activeWindow = new WelcomeDialog2(getShell());
            activeWindow.open();
            activeWindow.waitForClose();
            if (activeWindow.isCompleted()) {
                final Boolean completed = showLoginWindow(model);
                if (completed) {
                    new WelcomePages().openWelcome(getShell());
                    synchronized (completed) {
                        completed.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Hides this dialog while the new-account form is open. On confirmation the entered name and
     * password are copied into the fields and a login runs with remember set to false. Success
     * closes this dialog and returns true; an unconfirmed form shows this dialog again and returns
     * false. If this dialog was disposed while the form was open, the state is logged and the
     * method returns the form's confirmation, which is true.
     */
    private Boolean showLoginWindow(LoginFacade model) throws InterruptedException {
        if (!isDisposed()) {
            final LoginInfo newAccountDialogModel = new LoginInfo();
            final NewAccountDialog dialog = new ScrollableLoginDialog(getShell(), newAccountDialogModel);
            super.getControl().setVisible(false);
            dialog.open();
            dialog.waitForClose();
            if (dialog.isConfirmed()) {
                if (!isDisposed()) {
                    nameText.setText(dialog.getUserName());
                    passwordText.setText(dialog.getPassword());
                    Boolean result = new Boolean(true);
                    try {
                        // Login errors are shown in an error dialog, after which this dialog is
                        // shown again and false is returned.
                        model.logIn(dialog.getUserName(), dialog.getPassword(), false, result);
                        close();
                    } catch (UserException e) {
                        new ErrorDialog2(getShell(), e).open();
                        if (!isDisposed()) {
                            super.getControl().setVisible(true);
                        }
                        return false;
                    }
                    return result;
                } else {
                    log.error("@ALDEN LoginDialog inner is disposed", lastException);
                }
            }
            if (!isDisposed()) {
                super.getControl().setVisible(true);
            }
            return dialog.isConfirmed();
        } else {
            log.error("@ALDEN LoginDialog is disposed", lastException);
            return false;
        }
    }


    /**
     * Opens the account form prefilled with the locked account and the password typed so far.
     * After confirmation it logs in with the form's name and password and the remember checkbox; a
     * failure shows an error dialog and leaves this dialog open.
     */
    private void loginAsUser(Handle account) throws InterruptedException {
        if (!isDisposed()) {
            final LoginInfo newAccountDialogModel = new LoginInfo(account, passwordText.getText());
            final NewAccountDialog dialog = new ScrollableLoginDialog(getShell(), newAccountDialogModel);
            dialog.open();
            dialog.waitForClose();
            if (dialog.isConfirmed()) {
                try {
                    getModel().logIn(newAccountDialogModel.getIdentity().getName(), newAccountDialogModel.getPassword(), rememberMeCheckbox
                            .getSelection(), Boolean.valueOf(false));
                } catch (UserException e) {
                    new ErrorDialog2(getShell(), e).open();
                    return;
                }
                // The dialog closes after a confirmed attempt whose login succeeded.
                close();
            }
        }
    }

    /** A cancelled login leaves nothing to show: the program ends, as its exit does. */
    @Override
    public void onCancel() {
        FacadeApplication.tryClose(false);
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        // Kept so the disposed-dialog log entries in showLoginWindow can show when and how
        // disposal happened.
        lastException = new Exception(e.toString());
        super.widgetDisposed(e);
    }

    private boolean hasOpenChildShells() {
        Shell[] childShells = getShell().getShells();
        // True when this shell has at least one child shell.
        return childShells != null && childShells.length > 0;
    }

    private Link createLink(final Composite row, final int align, final String text) {
        Link link = WidgetFactory.createLink(row, SWT.NONE);
        link.setText(text);
        // The link takes one grid cell, with the given horizontal alignment and vertical
        // centering.
        link.setLayoutData(new GridData(align, SWT.CENTER, false, false, 1, 1));
        return link;
    }

    final String readName() {
        return nameText.getText();
    }

    private String readPassword() {
        return passwordText.getText();
    }

    @Override
    public void refresh2() {
        // Does nothing once the content pane is disposed.
        if (!getContentPane().isDisposed()) {
            final LoginFacade model = getModel();
            nameText.setEnabled(model.isEnabled());
            passwordText.setEnabled(model.isEnabled());
            // Remember-me is enabled only when the model is enabled and there is either no
            // auto-login checkbox or it is checked.
            rememberMeCheckbox.setEnabled(model.isEnabled() && (autoLoginCheckbox == null || autoLoginCheckbox.getSelection()));
            if (autoLoginCheckbox != null) {
                autoLoginCheckbox.setEnabled(model.isEnabled());
            }

            final boolean isRemember = model.isBusy();
            rememberMeCheckbox.setSelection(isRemember);

            String bogusPw = "yaddayadda"; //$NON-NLS-1$
            // While remembered, the password field shows this fixed text. When remember is off,
            // the text is cleared only if the field still holds that exact text, so a password the
            // user typed is kept.
            if (isRemember) {
                passwordText.setText(bogusPw);
            } else if (passwordText.getText().equals(bogusPw)) {
                passwordText.setText(""); //$NON-NLS-1$
            }

            Handle pendingAccount = model.getAccount();
            // If the model has an account with a non-empty name, that name is filled in and focus
            // goes to the password; otherwise focus goes to the name field.
            if (pendingAccount == null || pendingAccount.getName().length() == 0) {
                nameText.setFocus();
            } else {
                nameText.setText(pendingAccount.getName());
                passwordText.setFocus();
            }

            signUpLink.setEnabled(model.isEnabled());
            nameLabel.setEnabled(model.isEnabled());
            passwordLabel.setEnabled(model.isEnabled());
            helpLink.setEnabled(model.isEnabled());

            // Layout and pack run after the enablement and text changes, so the shell resizes to
            // fit them.
            getContentPane().layout();
            getShell().pack();
        }
    }

    public void addDisposeListener(DisposeListener listener) {
        getControl().addDisposeListener(listener);
    }

}
