package app.ui;

import java.util.Iterator;

/**
 * Set of Handler2 instances supporting add, remove and iteration.
 */
public interface ItemCollection {

	public boolean add(Handler2 handler);

	public boolean remove(Handler2 handler);

	public Iterator<Handler2> iterator();
}
