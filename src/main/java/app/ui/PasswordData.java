/*
 * Dialog model for entering a password for a path. setPassword parses the input into a Password2,
 * getPassword hands it to the caller, and tryPassword builds a preview URL for the path.
 */
package app.ui;

public class PasswordData
	extends DialogBase
{

	private final Path context;
	private final Password2 defaultValue;
	private Password2 password;

	public PasswordData(Path context, Password2 defaultValue)
	{

		this.context = context;
		this.defaultValue = defaultValue;

		getFooter().setLink(ButtonStyles.helpArticle6Url());

	}

	@Override
	public ActionItem getHeader()
	{
		return null;
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("AccessControl.password.title2", context.getLastSegment());
	}

	public void setPassword(String password)
		throws UserException
	{
		try {
			this.password = new Password2(password, true);
		}
		catch (CharCodeException e) {
			// Input that Password2 rejects is reported to the dialog as a UserException.
			throw new UserException(e);
		}
	}

	public Password2 getPassword()
		throws TaskAbortException
	{
		// If no setPassword call has succeeded, the caller is aborted with TaskAbortException
		// rather than given null.
		if (password == null) {
			throw new TaskAbortException();
		}
		return password;
	}

	public String getDefaultText()
	{
		return defaultValue == null ? "" : defaultValue.toString();
	}

	public String tryPassword(String rawPassword)
	{
		try {
			Password2 newPassword = new Password2(rawPassword, true);
			return UriUtils.buildUrl(context, newPassword, false);
		}
		catch (CharCodeException e) {
			// Invalid input falls back to the default password in the preview, and that default
			// may be null.
			return UriUtils.buildUrl(context, defaultValue, false);
		}
	}

	public String getMessage()
	{
		return Messages.getString("AccessControl.password.msg2");
	}

}
