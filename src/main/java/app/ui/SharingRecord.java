package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * What a member's sharing reaches at one part: the contexts it is shared in, each with the
 * principal its climb started from, and the part's key.
 */
public class SharingRecord {
	final List<KeyPair> clearanceKeys = new ArrayList<KeyPair>();
	private final List<ElementKey> starts = new ArrayList<ElementKey>();
	private final VersionedKey key;

	SharingRecord(VersionedKey key) {
		this.key = key;
	}

	public VersionedKey getKey() {
		return key;
	}

	/** Returns false when the context was already recorded from that start. */
	boolean add(ElementKey start, KeyPair context) {
		for (int i = 0; i < starts.size(); i++)
			if (starts.get(i).equals(start) && clearanceKeys.get(i).equals(context))
				return false;
		starts.add(start);
		clearanceKeys.add(context);
		return true;
	}

	/** Removes the contexts that started from the principal; all of them when context is null. */
	void remove(ElementKey start, KeyPair context) {
		for (int i = starts.size() - 1; i >= 0; i--)
			if (starts.get(i).equals(start) && (context == null || clearanceKeys.get(i).equals(context))) {
				starts.remove(i);
				clearanceKeys.remove(i);
			}
	}

	boolean hasStart(ElementKey start) {
		return starts.contains(start);
	}

	boolean isEmpty() {
		return starts.isEmpty();
	}
}
