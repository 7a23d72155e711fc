/*
 * Back and forward stacks of visited locations for one browser. recordVisit pushes the location
 * being left, keeps at most 20, and clears forward. back() and forward() pop from one stack,
 * rebuild an item against the stored key, and push the current location onto the other stack.
 * takeBack() and takeForward() jump several entries at once, moving the skipped entries across.
 */
package app.ui;

import java.util.LinkedList;

public class NavigationHistory {
	private LinkedList<ItemLocation> backHistory = new LinkedList<ItemLocation>();
	private LinkedList<ItemLocation> forwardHistory = new LinkedList<ItemLocation>();
	private ItemKey context;
	public NavigationHistory(ItemKey context) {
		this.context = context;
	}

	public boolean hasBack() {
		return !backHistory.isEmpty();
	}

	public boolean hasForward() {
		return !forwardHistory.isEmpty();
	}

	public AbstractFileItem back(AbstractFileItem current) {
		if (hasBack())
			return navigate(forwardHistory, backHistory, current);
		else
			return null;
	}

	public AbstractFileItem forward(AbstractFileItem current) {
		if (hasForward())
			return navigate(backHistory, forwardHistory, current);
		else
			return null;
	}

	/** Drops every back and forward location with the given name. */
	public void removeLocations(String name) {
		for (LinkedList<ItemLocation> list : java.util.Arrays.asList(backHistory, forwardHistory)) {
			java.util.Iterator<ItemLocation> it = list.iterator();
			while (it.hasNext()) {
				if (name.equals(it.next().getName()))
					it.remove();
			}
		}
	}

	public void recordVisit(AbstractFileItem previous, AbstractFileItem next) {
	    // Moves within the same location record nothing. A location-less item is not recorded
	    // either, and then forward history is kept.
	    if (!previous.isSameLocation(next)) {
    		ItemLocation current = previous.getLocation();
    		if (current != null) {
    			backHistory.addLast(current);
    			// When a 21st entry arrives, the oldest is dropped, so at most 20 back locations
    			// remain.
    			if (backHistory.size() > 20)
    				backHistory.removeFirst();
    			forwardHistory.clear();
    		}
	    }
	}

	private AbstractFileItem navigate(LinkedList<ItemLocation> list, LinkedList<ItemLocation> hist, AbstractFileItem current) {
		AbstractFileItem node = null;
		// Entries whose createItem returns null are discarded until one resolves. If none
		// resolves, the current item is returned and nothing is pushed onto the other list.
		while (node == null && !hist.isEmpty()) {
			node = hist.removeLast().createItem(context);
		}
		if (node == null) {
			return current;
		} else {
			list.addLast(current.getLocation());
			return node;
		}
	}

	public LinkedList<ItemLocation> getForwardHistory() {
		return forwardHistory;
	}

	public LinkedList<ItemLocation> getBackHistory() {
		return backHistory;
	}

	public AbstractFileItem takeForward(ItemLocation forward) {
		// The target is matched by identity and must be an entry of forwardHistory; otherwise
		// getLast() throws once the list is empty. With forward [A,B,C] and target A, C and then B
		// move to back history, and A is removed and rebuilt.
		while (forwardHistory.getLast() != forward) {
			backHistory.add(forwardHistory.getLast());
			forwardHistory.removeLast();
		}
		AbstractFileItem node = forwardHistory.getLast().createItem(context);
		forwardHistory.removeLast();
		return node;
	}

	public AbstractFileItem takeBack(ItemLocation back) {
		// Mirror of takeForward. Skipped back entries move to forward history, and the target must
		// be an entry of backHistory.
		while (backHistory.getLast() != back) {
			forwardHistory.add(backHistory.getLast());
			backHistory.removeLast();
		}
		AbstractFileItem node = backHistory.getLast().createItem(context);
		backHistory.removeLast();
		return node;
	}

	/**
	 * Walks oldest to newest and keeps the last entry that isn't a search context. Returns null if
	 * every entry is a search context or the list is empty.
	 */
	public ItemLocation lastNonSearch() {
		ItemLocation back = null;
		for (ItemLocation entry : backHistory) {
			if (entry instanceof SearchContextFacade)
				continue;
			back = entry;
		}
		return back;
	}
}
