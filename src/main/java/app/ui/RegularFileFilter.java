/*
 * Matches entries whose last segment is temporary but not a lock file. It keeps its own
 * FileFilter2 built from name, active, fixed and mode. createDefault seeds it from
 * FileFilter2.tempFilter, setActive toggles only this copy, and toFilterData hands out a fresh
 * copy.
 */
package app.ui;

public class RegularFileFilter implements EntryFilter, FilterSource {
	private final FileFilter2 filterData;

	public RegularFileFilter(FileFilter2 filter) {
		this.filterData = new FileFilter2(filter.getName(), filter.isActive(), filter.isFixed(), filter.getMode());
	}

	public static RegularFileFilter createDefault() {
		return new RegularFileFilter(FileFilter2.tempFilter());
	}

	@Override
	public boolean isActive() {
		return filterData.isActive();
	}

	@Override
	public boolean isRecursive() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean accepts(SyncItem item, Path path) {
		if (!isEnabled())
		{
			return false;
		}
		return isRegularFile(path.getLastSegment());
	}

	public void setActive(boolean b) {
		this.filterData.setActive(b);
	}

	/**
	 * A segment that is both temporary and a lock file is not matched here; SpecialFileFilter's
	 * lock test matches it instead.
	 */
	private boolean isRegularFile(FileName segment) {
		return segment.isTemporary() && !segment.isLockFile();
	}

	@Override
	public FileFilter2 toFilterData() {
		return new FileFilter2(filterData.getName(), filterData.isActive(), filterData.isFixed(), filterData.getMode());
	}
}
