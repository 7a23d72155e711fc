package app.ui;

import java.util.ArrayList;

/**
 * The pending entries of a group's members when only some of them were read: it shows the given
 * total instead of the number of entries it holds.
 */
public class PendingItemGroup extends ItemGroup {
	private final int total;

	public PendingItemGroup(Group2 group, String name, ArrayList<AbstractLink> items, boolean expanded, int total) {
		super(name, items, expanded);
		this.total = total;
	}

	public int getItemCount() {
		return total;
	}
}
