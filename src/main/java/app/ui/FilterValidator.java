/*
 * Checks that each FileFilter2's mode fits its data type and throws FilterException at the first
 * mismatch.
 */
package app.ui;

public class FilterValidator {
	public static final void validateFilter(FileFilter2 filter) throws FilterException {
		// Type 1450 allows modes 1, 2, 3 and 5, and type 1451 allows only mode 4. Any other type
		// fails, and so does type 1451 with mode 1.
		if (filter.getType() == 1450) {
			switch (filter.getMode()) {
			case 1:
			case 2:
			case 3:
			case 5:
				break;
			default:
				throw new FilterException("Unknown filter type" + filter.getMode());
			}
		}
		else if (filter.getType() == 1451) {
			switch (filter.getMode()) {
			case 4:
				break;
			default:
				throw new FilterException("Unknown filter type" + filter.getMode());
			}
		}
		else {
			throw new FilterException("Unknown filter data type" + filter.getType());
		}
	}

	/**
	 * Validates every include first and then every exclude, stopping at the first invalid filter.
	 */
	public static final void validateFilters(FileFilterSet excludes) throws FilterException {
		for (FileFilter2 filter:excludes.getIncludes()) {
			validateFilter(filter);
		}
		for (FileFilter2 filter:excludes.getExcludes()) {
			validateFilter(filter);
		}
	}
}
