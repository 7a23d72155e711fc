/*
 * Matches entries whose last path segment is a lock file, using its own FileFilter2 that
 * createDefault seeds from FileFilter2.lockFilter. isRecursive and isEnabled are fixed at true, so
 * only the active flag varies, and setActive changes it. toFilterData returns a new copy each
 * time.
 */
package app.ui;

public class SpecialFileFilter implements EntryFilter, FilterSource {
	private final FileFilter2 filterData;

	public SpecialFileFilter(FileFilter2 filter) {
		this.filterData = new FileFilter2(filter.getName(), filter.isActive(), filter.isFixed(), filter.getMode());
	}

	public static SpecialFileFilter createDefault() {
		return new SpecialFileFilter(FileFilter2.lockFilter());
	}

	public void setActive(boolean b) {
		this.filterData.setActive(b);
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
		return isSpecial(path.getLastSegment());
	}

	private boolean isSpecial(FileName segment) {
		return segment.isLockFile();
	}

	@Override
	public FileFilter2 toFilterData() {
		return new FileFilter2(filterData.getName(), filterData.isActive(), filterData.isFixed(), filterData.getMode());
	}
}
