/*
 * Builds an error message that names the missing data file and its folder, then lists each file in
 * that folder with its size and last-modified time, plus a total size.
 */
package app.ui;

import java.io.File;

/**
 * We could not find the database file in its location. Help the user find it
 */
public class DataFileMissingException extends CloseReason
{

	public DataFileMissingException(File file, Exception cause)
	{
		super(describeMissing(file), cause);
	}

	public static String describeMissing(File file)
	{
		String msg = "Data file " + file.getName() + " missing in " + file.getParent() + ", listing existing files:\n";
		msg += listFilesSummary(file.getParentFile());

		return msg;
	}

	public static String listFilesSummary(File folder)
	{
		String msg = "";

		final File[] listFiles = folder.listFiles();
		// listFiles returns null when the folder does not exist or cannot be read; the summary
		// then says "No files".
		if (listFiles != null)
		{
			msg += listFiles.length + " files\n";
			long size = 0;
			for (File f : listFiles)
			{
				size += f.length();
				msg += f.getName() + "\t" + f.length() + "\t" + f.lastModified() + "\n";
			}
			msg += "Total size: " + size;
		}
		else
		{
			msg += "No files";
		}
		return msg;
	}

}
