package app.ui;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Migrates prefixed .db files into a file queue
 * 
 */
public class LegacyMigrator
{
	private static final Logger log = LoggerFactory.getLogger(LegacyMigrator.class);

	private String name;

	/** List of db files */
	private ArrayList<File> files;

	/**
	 * Extracts db files from the given directory and name
	 * 
	 * @param dir
	 *          the directory holding the files
	 * @param name
	 *          the prefix to scan db files for
	 */
	public LegacyMigrator(File dir, String name)
	{
		// The filter is built before the name field is set, so it is passed the name directly.
		final File[] listFiles = dir.listFiles(new PrefixDbFilter(this, name));
		this.name = name;
		files = new ArrayList<File>();
		if (listFiles != null)
		{
			for (File f : listFiles)
			{
				files.add(f);
			}
		}
	}

	/**
	 * Move all files from here, to then new dir indicated by newDir
	 * 
	 * @param newDir
	 *          destination directory
	 */
	public void migrateTo(File newDir) throws CacheLockException
	{

		// remove the old lock and index files
		final File lockFile = new File(newDir.getParent(), name + ".lock");
		// A lock file that cannot be deleted aborts the migration; index deletion failures are
		// ignored.
		if (lockFile.exists())
		{
			if (!lockFile.delete()) throw new CacheLockException("Could not cleanup old database", lockFile);
		}
		final File indexFile = new File(newDir.getParent(), name + ".index");
		if (indexFile.exists())
		{
			indexFile.delete();
		}

		// generate names for the current database files
		for (final File oldFile : files)
		{
			// get the number offset in the filename

			final String fName = oldFile.getName();
			// The number is the text between the prefix and ".db"; for example, "foo12.db" with
			// prefix "foo" gives "12".
			final String numStr = fName.substring(name.length(), fName.length() - ".db".length());
			try
			{
				final File newFile = new File(newDir, Segment.fileNameFor(Integer.parseInt(numStr)));
				// A failed rename is logged and leaves the old file in place; the other files are still
				// migrated.
				if (!oldFile.renameTo(newFile)) log.error("Could not migrate old database file " + oldFile + " to " + newFile);
			}
			catch (final NumberFormatException e)
			{
				log.error("@jdoe Skipping file " + oldFile + " in conversion");
			}
		}
	}
}
