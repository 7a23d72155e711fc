package app.ui;

/**
 * A node whose file contents can be viewed: the current viewer, the one of an earlier version, and
 * whether a viewer belongs to it.
 */
public interface ItemResolver extends FileNode3 {

	Viewer getByKey(long historyKey);

	boolean contains(Viewer entry);

	boolean isLoaded();

	Viewer getViewer();

	/**
	 * Size of the contents at the given time; Long.MAX_VALUE gives the current version.
	 */
	long getSizeAt(long time);
}
