/*
 * Orders CountryCode objects by display name using String.compareTo, so the order is
 * case-sensitive and follows char values.
 */
package app.ui;

import java.util.Comparator;

/** Sort by display name. */
final class NameComparator2 implements Comparator {

	@Override public int compare(Object o1, Object o2) {
		return compareKeys((CountryCode) o1, (CountryCode) o2);
	}

	public int compareKeys(CountryCode o1, CountryCode o2) {
		return o1.getDisplayName().compareTo(o2.getDisplayName());
	}
}
