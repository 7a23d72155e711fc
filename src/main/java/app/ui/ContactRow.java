/*
 * Models one checkbox row of a contact list whose cells are Strings or ImageSources, and holds the
 * enabled, checked and first flags for the view. getCell passes Strings through and turns
 * ImageSources into ImageRefs kept in a per-index cache; widgetDisposed releases that cache once
 * the row is registered as a dispose listener. Rows sort by their first String cell, ignoring
 * case, with a case-sensitive tie-break.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class ContactRow extends RefreshController<RefreshListener2> implements Comparable,
		DisposeListener {

	private final Object[] values;

	private boolean enabled;

	private boolean checked;

	/**
	 * One slot per cell index, so getCell with an ImageSource value needs an index below 10.
	 */
	private final ImageRef[] cachedCells = new ImageRef[10];

	private final boolean first;

	/**
	 * Creates contact checkbox row.
	 * 
	 * @param values Each value must be a String or ImageSource.
	 */
	public ContactRow(Object... values) {
		// Enabled, and not marked first.
		this(true, values);
	}

	private ContactRow(boolean enabled, Object... values) {
		this(false, enabled, values);
	}

	/**
	 * Creates contact checkbox row.
	 * 
	 * @param values Each value must be a String or ImageSource.
	 */
	public ContactRow(boolean first, boolean enabled, Object... values) {
		this.values = values;
		this.enabled = enabled;
		this.first = first;
	}

	public int getRows() {
		return values.length;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setChecked(boolean firstChecked) {
		this.checked = firstChecked;
	}

	public boolean isChecked() {
		return checked;
	}

	public final Object getCell(int row) throws FriendLookupException {
		Object raw = getRawValue(row);
		if (raw instanceof String) {
			return raw;
		} else if (raw instanceof ImageSource) {
			// The slot's previous ref is handed to replaceRef and the result is stored back, so
			// each index holds one ref for widgetDisposed to dispose.
			cachedCells[row] = ImageRef.replaceRef(cachedCells[row], (ImageSource) raw);
			return this.cachedCells[row];
		}
		// Also null for indices past the end, since getRawValue returns null there.
		return null;
	}

	protected Object getRawValue(int row) throws FriendLookupException {
		return (row >= values.length) ? null : values[row];
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFirst() {
		return first;
	}

	public int compareByText(ContactRow other) {
		String thisValue = firstText();
		String thatValue = other.firstText();
		int compare = thisValue.compareToIgnoreCase(thatValue);
		// Example: "Alice" and "alice" tie when case is ignored, so compareTo decides and "Alice"
		// (A=65) sorts before "alice" (a=97).
		return (compare != 0) ? compare : thisValue.compareTo(thatValue);
	}

	@Override
	public int compareTo(Object other) {
		return compareByText((ContactRow) other);
	}

	/**
	 * Uses the first String cell; rows without one, or failing with FriendLookupException, sort as "".
	 */
	private String firstText() {
		try {
			for (int row = 0; row < getRows(); row++) {
				if (getCell(row) instanceof String) {
					return (String) getCell(row);
				}
			}
			return "";
		} catch (FriendLookupException exception) {
			return "";
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		// Dispose cached images.
		for (int i = 0; i < cachedCells.length; i++) {
			if (cachedCells[i] != null) {
				cachedCells[i].dispose();
				cachedCells[i] = null;
			}
		}
	}

	public int compareColumn(ContactRow other, int column, boolean down) {
		return 0;
	}

}
