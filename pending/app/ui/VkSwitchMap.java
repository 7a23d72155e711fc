package app.ui;

class VkSwitchMap {
	/**
	 * Maps JobPurpose ordinals to case numbers 1 to 6; missing constants leave 0.
	 */
	static final int[] map = new int[JobPurpose.values().length];
	static{
		try {
                    map[JobPurpose.NAME.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[JobPurpose.FAVORITE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
                try {
                     map[JobPurpose.COMMENTS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[JobPurpose.NOTIFICATION.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
                }
		try {
                    map[JobPurpose.LINK.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
                }
		try {
                    map[JobPurpose.SPECIAL.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
                }
	}
}
