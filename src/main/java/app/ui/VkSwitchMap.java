/*
 * Static table translating FileColumn ordinals to case numbers 1 to 6, NAME through SPECIAL, built
 * once when the class initializes.
 */
package app.ui;

class VkSwitchMap {
	/**
	 * Maps FileColumn ordinals to case numbers 1 to 6; missing constants leave 0.
	 */
	static final int[] map = new int[FileColumn.values().length];
	static{
		// Each entry has its own try, so one missing FileColumn constant does not stop the later
		// assignments.
		try {
                    map[FileColumn.NAME.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[FileColumn.FAVORITE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
                try {
                     map[FileColumn.COMMENTS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[FileColumn.NOTIFICATION.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
                }
		try {
                    map[FileColumn.LINK.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
                }
		try {
                    map[FileColumn.SPECIAL.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
                }
	}
}
