package app.ui;

import java.util.Iterator;

/**
 * Set of StatusBlock instances supporting add, remove and iteration.
 */
public interface ItemCollection {

	public boolean add(StatusBlock handler);

	public boolean remove(StatusBlock handler);

	public Iterator<StatusBlock> iterator();
}
