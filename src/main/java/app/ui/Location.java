package app.ui;

/**
 * One end of a sync or backup: a folder on a machine or a remote folder. Stored as a record.
 */
public abstract class Location extends AbstractRecord2 {

	/**
	 * Whether this location can be used on the given machine.
	 */
	public abstract boolean isSupported(MachineId info);

	/**
	 * Takes the values of another location of the same kind; returns false, unchanged, otherwise.
	 */
	public abstract boolean copyFrom(Location loc);

	public abstract boolean contains(Location loc);

	public abstract boolean overlaps(Location loc);

	public abstract Location copy();

	public boolean accepts(MachineId machine) {
		return isSupported(machine);
	}

	/**
	 * True for the same location or one inside it.
	 */
	public boolean covers(Location loc) {
		return equals(loc) || contains(loc);
	}

	/**
	 * True for the same location or one that shares part of its tree.
	 */
	public boolean matches(Location loc) {
		return equals(loc) || overlaps(loc);
	}
}
