/*
 * Holds the device session and an error callback for credential tasks; subclasses pass a caught
 * UserException to reportError, which forwards it to the callback.
 */
package app.ui;

public abstract class BaseCredentialTask extends RefreshController<RefreshListener2>
{
	protected NasDevice session;

	private MembersListener callback;

	protected BaseCredentialTask(final NasDevice session)
	{
		this.session = session;
	}

	public String getLabel()
	{
		return null;
	}

	/**
	 * @param callback
	 *          the callback to set
	 */
	public void setCallback(MembersListener callback)
	{
		this.callback = callback;
	}

	protected void reportError(UserException e)
	{
		// setCallback must have been called first, or this throws NullPointerException.
		callback.onError(e);
	}
}
