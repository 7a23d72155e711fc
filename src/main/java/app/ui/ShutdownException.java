package app.ui;

/**
 * ManagedConnection disposes itself when it catches this from its registrar.
 */
@SuppressWarnings("serial")
public class ShutdownException extends Exception
{
	public ShutdownException()
	{
	}

	public ShutdownException(Throwable ex)
	{
		super(ex);
	}
}
