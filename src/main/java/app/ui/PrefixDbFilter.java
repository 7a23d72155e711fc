/*
 * Filename filter used to pick legacy database files by prefix and extension.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class PrefixDbFilter implements FilenameFilter
{
	/**
	 * Prefix used by all files managed by him
	 */
	private final String prefix;
	final LegacyMigrator owner;

	PrefixDbFilter(LegacyMigrator owner, String prefix)
	{
		this.owner = owner;
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String fileName)
	{
		// Both tests are case-sensitive: with prefix "cache", "cache12.db" passes and
		// "cache12.dbx" does not.
		if (fileName.startsWith(prefix) && fileName.endsWith(".db")) return true;
		return false;
	}
}
