package app.ui;

import java.util.Comparator;

/**
 * Sorts items so that items in the recycle bin appear last.
 */
final class ItemComparator2 implements Comparator
{
	private final Comparator<FileNode3>	comparator;
	
	ItemComparator2()
    {
	    comparator	= new FolderFirstComparator3();
    }
	
	public int compareItems(FileNode3 item1, FileNode3 item2)
	{
		boolean special1 = SearchPerspective.isSpecialItem(item1);
		boolean special2 = SearchPerspective.isSpecialItem(item2);
		
		// Special items go after all others, and the default comparator orders the rest.
		if(special1 && !special2) return 1;
		if(special2 && !special1) return -1;
		
		return comparator.compare(item1, item2);
	}


	/** Compares the two specified objects to determine their relative
	 * order.
	 *
	 * @param item1 the first object to compare
	 * @param item2 the second object to compare
	 * @return a negative integer, zero, or a positive integer if the first
	 * argument is less than, equal to, or greater than the
	 * second.
	 */
	public int compare(Object item1, Object item2)
	{
		// Both arguments must be FileNode3; anything else throws ClassCastException.
		return compareItems((FileNode3) item1, (FileNode3) item2);
	}
}
