package app.ui;

import java.io.File;

/**
 * A file is missing exception
 */
public class FileMissingException extends CloseReason
{
	public FileMissingException(final File f, final Exception e)
	{
		// Only the path is kept in the message.
		super(f.getPath(), e);
	}
}
