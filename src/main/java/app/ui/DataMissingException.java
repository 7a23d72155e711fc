/*
 * IOException signalling absent external file data, optionally wrapping a cause.
 */
package app.ui;

import java.io.IOException;

public class DataMissingException extends IOException
{
	public DataMissingException(IOException original)
	{
		initCause(original);
	}

	public DataMissingException()
	{
	}
}
