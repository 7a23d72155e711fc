/*
 * Maps filters to localized display names, button labels and tooltips through Messages keys.
 * Filter data is keyed by its mode number, and unrecognized modes fall back to a fixed literal or
 * an empty string.
 */
package app.ui;

public class FilterNames {

	public static String getName(FileFilter2 data) {
		switch (data.getMode()) {
		case 1:
			return Messages.getString("FilterName.HiddenFileFilter"); //$NON-NLS-1$
		case 2:
			return Messages.getString("FilterName.TempGeneralFileFilter"); //$NON-NLS-1$
		case 3:
			return Messages.getString("FilterName.LockFileFilter"); //$NON-NLS-1$
		case 4:
			return Messages.getString("FilterName.PatternFilter"); //$NON-NLS-1$
		case 5:
			return Messages.getString("FilterName.SystemFileFilter"); //$NON-NLS-1$
		default:
			// The fallback literal bypasses Messages, so it is the same in every locale.
			return "unknow Filter"; //$NON-NLS-1$
		}
	}

	public static String getGlobalPatternName() {
		return Messages.getString("FilterName.PatternFilter.Global"); //$NON-NLS-1$
	}

	/**
	 * Only PermissionFilter gets its own name; any other instance passed here shares one common
	 * label.
	 */
	public static String getNameOf(EntryFilter instance) {
		if (instance instanceof PermissionFilter) {
			return Messages.getString("FilterName.LinkFileFilter"); //$NON-NLS-1$
		} else {
			return Messages.getString("FilterName.AllwaysPresentFilters"); //$NON-NLS-1$
		}
	}

	public static String getNullName() {
		return Messages.getString("FilterName.Null"); //$NON-NLS-1$
	}

	/**
	 * true selects the Exclude key and false the Include key; FilterChain2.getName passes the
	 * negation of isNotFixed.
	 */
	public static String getRankedName(boolean include) {
		if (include) {
			return Messages.getString("FilterName.PatternFilter.Ranked.Exclude"); //$NON-NLS-1$
		} else {
			return Messages.getString("FilterName.PatternFilter.Ranked.Include"); //$NON-NLS-1$
		}
	}

	public static String getButtonName(FileFilter2 data) {
		// Unlike getName there is no case 4, so pattern filters get the fallback literal.
		switch (data.getMode()) {
		case 1:
			return Messages.getString("FilterButtonName.HiddenFileFilter"); //$NON-NLS-1$
		case 2:
			return Messages.getString("FilterButtonName.TempGeneralFileFilter"); //$NON-NLS-1$
		case 3:
			return Messages.getString("FilterButtonName.LockFileFilter"); //$NON-NLS-1$
		case 5:
			return Messages.getString("FilterButtonName.SystemFileFilter"); //$NON-NLS-1$
		default:
			return "unknow Filter"; //$NON-NLS-1$
		}
	}

	public static String getTooltip(FileFilter2 data) {
		// Mode 4 and unknown modes yield an empty tooltip.
		switch (data.getMode()) {
		case 1:
			return Messages.getString("BackupSyncTooltips.HiddenFileFilter"); //$NON-NLS-1$
		case 2:
			return Messages.getString("BackupSyncTooltips.TemporaryFileFilter"); //$NON-NLS-1$
		case 3:
			return Messages.getString("BackupSyncTooltips.OfficeLockFileFilter"); //$NON-NLS-1$
		case 5:
			return Messages.getString("BackupSyncTooltips.SystemFileFilter"); //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$
		}
	}

}
