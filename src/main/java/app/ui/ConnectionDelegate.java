package app.ui;

public abstract class ConnectionDelegate
{
	protected Connection	delegate;

	protected ConnectionDelegate(Connection delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Shutting down maps to flush() of the wrapped connection; nothing is closed here.
	 */
	public void shutdown()
	{
		delegate.flush();
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + ", " + delegate.toString();
	}
}
