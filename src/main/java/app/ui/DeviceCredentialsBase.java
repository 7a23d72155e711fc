package app.ui;

public abstract class DeviceCredentialsBase extends DialogBase
{

	/**
	 * Don't display a header
	 */
	@Override
	public ActionItem getHeader()
	{
		// Returning null means no header is shown.
		return null;
	}

	@Override
	public String getTitle()
	{
		// The title comes from the translation key, not a literal string.
		return Messages.getString("DeviceCredentialsFacade.title");
	}

	/**
	 * Display no subtitle
	 */
	public String getSubtitle()
	{
		// Returning null means no subtitle is shown.
		return null;
	}

	public abstract String getDescription();

	public abstract int checkCredential(final String username, final String password) throws UserException;
}
