/*
 * Static lookup from FileStatus ordinals to switch case numbers, filled once at class
 * initialization; each entry is guarded separately.
 */
package app.ui;

class BaaSwitchMap {
	/**
	 * Maps FileStatus ordinals to case numbers 1 to 6; missing constants leave 0.
	 */
	static final int[] map = new int[FileStatus.values().length];
	static{
		// A NoSuchFieldError here is swallowed, so the following assignments still run and only
		// this slot stays 0.
		try {
                    map[FileStatus.FILTERED.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[FileStatus.OK.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[FileStatus.IN_PROGRESS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[FileStatus.MODIFIED.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[FileStatus.NONE.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[FileStatus.UNKNOWN.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
	}
}
