package app.ui;

public class FilterNames {

	/**
	 * Modes 1 to 5 each map to a message key. Any other mode gets a fixed text that is not
	 * localized.
	 */
	public static String getName(FileFilter2 data) {
		switch (data.getMode()) {
		case 1:
			return Messages2.getString("FilterName.HiddenFileFilter"); //$NON-NLS-1$
		case 2:
			return Messages2.getString("FilterName.TempGeneralFileFilter"); //$NON-NLS-1$
		case 3:
			return Messages2.getString("FilterName.LockFileFilter"); //$NON-NLS-1$
		case 4:
			return Messages2.getString("FilterName.PatternFilter"); //$NON-NLS-1$
		case 5:
			return Messages2.getString("FilterName.SystemFileFilter"); //$NON-NLS-1$
		default:
			return "unknow Filter"; //$NON-NLS-1$
		}
	}

	public static String getGlobalPatternName() {
		return Messages2.getString("FilterName.PatternFilter.Global"); //$NON-NLS-1$
	}

	public static String getNameOf(EntryFilter instance) {
		if (instance instanceof PermissionFilter) {
			return Messages2.getString("FilterName.LinkFileFilter"); //$NON-NLS-1$
		} else {
			return Messages2.getString("FilterName.AllwaysPresentFilters"); //$NON-NLS-1$
		}
	}

	public static String getNullName() {
		return Messages2.getString("FilterName.Null"); //$NON-NLS-1$
	}

	public static String getRankedName(boolean include) {
		if (include) {
			return Messages2.getString("FilterName.PatternFilter.Ranked.Exclude"); //$NON-NLS-1$
		} else {
			return Messages2.getString("FilterName.PatternFilter.Ranked.Include"); //$NON-NLS-1$
		}
	}

	/**
	 * There is no mode 4 entry, so pattern filters get the fallback text here.
	 */
	public static String getButtonName(FileFilter2 data) {
		switch (data.getMode()) {
		case 1:
			return Messages2.getString("FilterButtonName.HiddenFileFilter"); //$NON-NLS-1$
		case 2:
			return Messages2.getString("FilterButtonName.TempGeneralFileFilter"); //$NON-NLS-1$
		case 3:
			return Messages2.getString("FilterButtonName.LockFileFilter"); //$NON-NLS-1$
		case 5:
			return Messages2.getString("FilterButtonName.SystemFileFilter"); //$NON-NLS-1$
		default:
			return "unknow Filter"; //$NON-NLS-1$
		}
	}

	/**
	 * There is no mode 4 entry, so pattern filters and unknown modes get an empty tooltip.
	 */
	public static String getTooltip(FileFilter2 data) {
		switch (data.getMode()) {
		case 1:
			return Messages2.getString("BackupSyncTooltips.HiddenFileFilter"); //$NON-NLS-1$
		case 2:
			return Messages2.getString("BackupSyncTooltips.TemporaryFileFilter"); //$NON-NLS-1$
		case 3:
			return Messages2.getString("BackupSyncTooltips.OfficeLockFileFilter"); //$NON-NLS-1$
		case 5:
			return Messages2.getString("BackupSyncTooltips.SystemFileFilter"); //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$
		}
	}

}
