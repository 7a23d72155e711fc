/*
 * View driven by a perspective: it shows a section's folder path, refreshes or invalidates itself,
 * and receives summary state flags with perspective keys.
 */
package app.ui;

import java.util.Collection;
import java.util.Stack;

public interface PerspectiveView extends RefreshListener2
{
	public void showPath(HomeSection type, Stack<RemoteNode> stack);

	public void refreshView();
	
	public void invalidate();
	
	public void updateState(boolean hasItems, Collection<ElementKey> perspectives, boolean hasPendingItems,
	        boolean hasOpenState, boolean hasFilterableItems);
}
