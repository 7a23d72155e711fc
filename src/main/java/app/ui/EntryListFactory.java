package app.ui;

import java.util.ArrayList;

/**
 * Builds the entry lists that prove an operation on a shared folder.
 */
final class EntryListFactory {

	private EntryListFactory() {
	}

	/** The list holding the folder's own entry, signed by provider. */
	static EntryListRecord create(AccessProviderImpl provider, SharedFolder folder) {
		ArrayList<ElementKey> entries = new ArrayList<ElementKey>();
		entries.add(folder.getEntry());
		return new EntryListRecord(provider, entries);
	}
}
