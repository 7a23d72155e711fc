/*
 * Combines a folder's stored entry list with a partial list. Without a partial list it returns the
 * stored list; otherwise it returns a new list under the partial's key, with the stored entries
 * first and duplicates kept. Element and protocol errors are printed, and the partial passed in,
 * possibly null, is returned.
 */
package app.ui;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class ListMerger {

	@Nullable
	public static EntryListRecord mergeLists(EntryListRecord partial, SharedFolder entry) {
		try {
			if (partial == null) {
				partial = (EntryListRecord) entry.openFor((MetaStore) null);
			} else {
				ArrayList<ElementKey> oldVersions = ((EntryListRecord) entry.openFor((MetaStore) null)).getEntries();
				oldVersions.addAll(partial.getEntries());
				partial = new EntryListRecord(partial.getListKey(), oldVersions);
			}
		} catch (ElementException e) {
			e.printStackTrace();
		} catch (ProtocolException2 e) {
			e.printStackTrace();
		}
		return partial;
	}

}
