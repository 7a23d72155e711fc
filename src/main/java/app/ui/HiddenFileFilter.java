/*
 * Matches hidden entries, choosing the test by the hidden mode read from the ClientFeatures
 * service on each call. It keeps its own FileFilter2 built from name, active, fixed and mode. The
 * fixed flag also serves as the recursive flag, and setActive toggles the active flag.
 */
package app.ui;

public class HiddenFileFilter implements EntryFilter, FilterSource {
	private final FileFilter2 filterData;

	public HiddenFileFilter(FileFilter2 filter) {
		this.filterData = new FileFilter2(filter.getName(), filter.isActive(), filter.isFixed(), filter.getMode());
	}

	public static HiddenFileFilter createDefault() {
		return new HiddenFileFilter(FileFilter2.hiddenFilter());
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
		return filterData.isFixed();
	}

	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean accepts(SyncItem item, Path path) {
		app.ui.FileName segment = path.getLastSegment();
		if (!isEnabled())
		{
			return false;
		}

		// The mode is fetched on every call, so a changed setting applies to the next test without
		// rebuilding the filter.
		app.ui.ClientFeatures features = FacadeApplication.getService(app.ui.ClientFeatures.class);
		int mode = features.getHiddenMode();

		// Mode 0 relies on the item's own hidden flag, and modes 1 and 2 both treat a leading dot
		// as hidden. Any other mode matches nothing. Lock files never match, so ".x" in mode 1
		// matches only if its segment is not a lock file.
		switch (mode) {
		case 0:
		{
			return item.isHidden() && !segment.isLockFile();
		}
		case 1:
		{
			return segment.getName().startsWith(".") && !segment.isLockFile();
		}
		case 2:
		{
			return segment.getName().startsWith(".") && !segment.isLockFile();
		}
		default:
			return false;
		}
	}

	@Override
	public FileFilter2 toFilterData() {
		return new FileFilter2(filterData.getName(), filterData.isActive(), filterData.isFixed(), filterData.getMode());
	}
}
