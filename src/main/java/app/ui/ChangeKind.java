package app.ui;

/**
 * The different ways how the log can be manipulated: record create, rename,
 * delete or flush operations.
 */
public enum ChangeKind {
	CREATE,
	RENAME,
	DELETE,
	/**
	 * Purge searches step over flush entries, and running one does nothing.
	 */
	FLUSH;
}
