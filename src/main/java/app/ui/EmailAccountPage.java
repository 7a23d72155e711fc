/*
 * Editable property for the current user's email address. readValue shows the stored address, and
 * parseValue checks the input by building an EmailContact. writeValue stores the address in the
 * preferences and exports the settings to the account's filter.
 */
package app.ui;

class EmailAccountPage extends Property {
    private GroupModel accountInfo;
    private UserSettings accountSession;

    public EmailAccountPage(final GroupModel accountInfo, String message,
	    int fieldIndex, final UserSettings accountSession) {
	super(message, fieldIndex);
	this.accountInfo = accountInfo;
	this.accountSession = accountSession;
	// init is overridden as a no-op and the inherited init runs here instead, once both fields are
	// assigned.
	super.init();
    }

    @Override
    protected void init() {
	// nothing to initialize here.
    }

    protected String currentEmail() {
	Account session = getCurrentUser();
	// Empty when there is no current session or it holds no address.
	return session == null || session.getEmail() == null ? "" : session.getEmail();
    }

    private final Account getCurrentUser() {
	return accountSession.getPreferences();
    }

    protected String validateInput(String input)
	    throws UserException {
	try {
	    new EmailContact(input, true);
	    return input;
	} catch (InvalidEmailException e) {
	    throw new UserException(Messages.getString("CreateNewAccountDialog.InvalidEmail"), false);
	}
    }

    protected void applyInput(final String input)
	    throws UserException {
	try {
	    // ContentException and ChainedIOException are both wrapped in UserException, the only
	    // checked exception this method declares.
	    accountSession.getDialogSettings().setEnabled(true);
	    accountSession.getPreferences().setEmail(input);
	    accountSession.exportTo(accountInfo.getFilter());
	} catch (ContentException e) {
	    throw new UserException(e);
	} catch (ChainedIOException e) {
	    throw new UserException(e);
	}
    }

    @Override
    protected void writeValue(Object value) throws UserException {
	applyInput((String)value);
    }

    @Override
    protected Object parseValue(Object value) throws UserException {
	return validateInput((String)value);
    }

    @Override
    protected Object readValue() {
	return currentEmail();
    }
}
