/*
 * Places metadata entries and bare Long stamps on one scale. A binary search can therefore compare
 * array entries directly against a Long key, in either argument position.
 */
package app.ui;

import java.util.Comparator;

/**
 * Compares UserMetadata entries and Long keys by their stamps
 */
class KeyComparator implements Comparator {
	final JournaledNode node;

	KeyComparator(final JournaledNode node) {
		this.node = node;
	}

	@Override
	public int compare(final Object key1, final Object key2) {
		Long pk1;
		if (key1 instanceof UserMetadata)
			pk1 = ((UserMetadata) key1).getSize();
		else
			pk1 = (Long) key1;
		Long pk2;
		if (key2 instanceof UserMetadata)
			pk2 = ((UserMetadata) key2).getSize();
		else
			pk2 = (Long) key2;

		return pk1.compareTo(pk2);
	}

};
