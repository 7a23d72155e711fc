package app.ui;

class BaaSwitchMap {
	/**
	 * Maps ErrorCondition ordinals to case numbers 1 to 6; missing constants leave 0.
	 */
	static final int[] map = new int[ErrorCondition.values().length];
	static{
		try {
                    map[ErrorCondition.FILTERED.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[ErrorCondition.OK.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[ErrorCondition.IN_PROGRESS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[ErrorCondition.MODIFIED.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[ErrorCondition.NONE.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		try {
                    map[ErrorCondition.UNKNOWN.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
	}
}
