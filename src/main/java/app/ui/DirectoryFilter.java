/*
 * Matches entries whose last path segment reports a system junk name. It holds its own FileFilter2
 * built from the given filter's name, active, fixed and mode, so setActive changes only this copy.
 * toFilterData builds a fresh FileFilter2 from those same four values on each call.
 */
package app.ui;

public class DirectoryFilter implements EntryFilter, FilterSource {
	private final FileFilter2 filterData;

	public DirectoryFilter(FileFilter2 filter) {
		this.filterData = new FileFilter2(filter.getName(), filter.isActive(), filter.isFixed(), filter.getMode());
	}

	public static DirectoryFilter createDefault() {
		return new DirectoryFilter(FileFilter2.systemFilter());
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

	public void setActive(boolean b) {
		this.filterData.setActive(b);
	}

	@Override
	public boolean accepts(SyncItem item, Path path) {
		if (!isEnabled())
		{
			return false;
		}
		// isEnabled is always true here, so the result rests only on the last segment.
		return isDirectory(path.getLastSegment());
	}

	private boolean isDirectory(FileName segment) {
		return segment.isSystemJunkName();
	}

	@Override
	public FileFilter2 toFilterData() {
		return new FileFilter2(filterData.getName(), filterData.isActive(), filterData.isFixed(), filterData.getMode());
	}
}
