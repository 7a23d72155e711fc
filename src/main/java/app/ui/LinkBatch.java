package app.ui;

import java.util.HashSet;

/**
 * Set of key pairs, so adding a pair already present does not produce a second link.
 */
public class LinkBatch {
	private final HashSet<KeyPair> pendingKeys;

	public LinkBatch() {
		this.pendingKeys = new HashSet<>();
	}

	public void add(KeyPair pair) {
		pendingKeys.add(pair);
	}

	/**
	 * Iteration order of the HashSet decides the order of the links.
	 */
	public Link2[] toLinks() {
		Link2[] links = new Link2[pendingKeys.size()];
		int index = 0;
		for (KeyPair pair : pendingKeys) {
			links[index++] = new Link2(pair.getOwner(), pair.getElement());
		}
		return links;
	}

	public void merge(LinkBatch other) {
		pendingKeys.addAll(other.pendingKeys);
	}
}
