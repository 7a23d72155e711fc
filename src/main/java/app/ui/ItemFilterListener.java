package app.ui;

import java.util.List;

/**
 * Implementers may change the list they are given.
 */
public interface ItemFilterListener extends ViewHost
{
	/**
	 * Filters the specified items and returns the filtered items
	 */
	public List<FileNode3> filterItems(List<FileNode3> items);

	public void sort(List<FileNode3> items);
}
