/*
 * Raw Comparator for ContactRow lists that sorts by one column in one direction.
 */
package app.ui;

import java.util.Comparator;

public class SortComparator implements Comparator {
	private final boolean ascending;
	private final int column;

	public SortComparator(int column, boolean ascending) {
		this.column = column;
		this.ascending = ascending;
	}

	public int getColumn() {
		return column;
	}

	public boolean isAscending() {
		return ascending;
	}

	public int compareRows(ContactRow a, ContactRow b) {
		// The comparison is delegated to the second row, with the first as the argument, and
		// compareColumn receives the direction flag.
		return b.compareColumn(a, column, ascending);
	}

	@Override
	public int compare(Object a, Object b) {
		return compareRows((ContactRow) a, (ContactRow) b);
	}
}
