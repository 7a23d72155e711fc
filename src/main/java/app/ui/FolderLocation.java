/*
 * A Location identified only by a RoofItemKey data root. Equality, hash code, copy and clone all
 * rest on that key, and copyFrom takes the key only from another FolderLocation, returning false
 * for any other type. It accepts every MachineId and never reports containing or overlapping
 * another location.
 */
package app.ui;

public class FolderLocation extends Location {

	private RoofItemKey dataRoot;

	public FolderLocation(RoofItemKey ik) {
		this.dataRoot = ik;
	}
	
	public RoofItemKey getDataRoot(){
		return dataRoot;
	}
	
	@Override
	public boolean isSupported(MachineId info) {
		return true; //can always live with a node!
	}

	@Override
	public boolean copyFrom(Location loc) {
		if (loc instanceof FolderLocation) {
			this.dataRoot = ((FolderLocation) loc).getDataRoot();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FolderLocation) {
			// dataRoot must be non-null here and in hashCode, or these calls throw
			// NullPointerException.
			return dataRoot.equals(((FolderLocation) obj).getDataRoot());
		} else {
			return false;
		}
	}

	@Override
	public boolean contains(Location loc) {
		return false;
	}

	@Override
	public boolean overlaps(Location loc) {
		return false;
	}

	@Override
	public int hashCode() {
		return dataRoot.hashCode();
	}

	@Override
	public Location copy() {
		return new FolderLocation(dataRoot);
	}

	@Override
	public String toString() {
		return "[DR: " + dataRoot.toString() + "]";
	}

	@Override
	public short getType() {
		return 0;
	}
	
	@Override
	public Object clone(){
		// Returns a new FolderLocation sharing the same key instead of using Object.clone.
		return copy();
	}
	
}
