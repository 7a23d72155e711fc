package app.ui;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sharing of one other member: the slots its folders are shared by, and per part the records of
 * what the sharing reaches. Changes are signalled as sharing status events.
 */
public class SharingRegistry {
	private final EventManager listener;
	private final Map<ElementKey, SharingSlot> slots = new THashMap<>();
	private final Map<ElementKey, SharingRecord> records = new THashMap<>();

	public SharingRegistry(EventManager listener) {
		this.listener = listener;
	}

	public synchronized boolean hasPublicSlot(ElementKey target) {
		SharingSlot slot = slots.get(target);
		return slot != null && slot.getEntry().isPublic();
	}

	public synchronized void putSlot(ElementKey principal, AccessEntry entry) {
		slots.put(principal, new SharingSlot(this, entry));
	}

	public synchronized SharingSlot find(ElementKey principal) {
		return slots.get(principal);
	}

	public synchronized boolean grantsAccess(ElementKey key) {
		return slots.containsKey(key) || records.containsKey(key);
	}

	public synchronized SharingRecord getRecord(ElementKey part) {
		return records.get(part);
	}

	/** The key the sharing gives for the part, or null when it does not reach it. */
	public synchronized VersionedKey keyOf(ElementKey part) {
		SharingRecord record = records.get(part);
		return record == null ? null : record.getKey();
	}

	/** Records that the sharing started at start reaches the part in the given context. */
	public synchronized void addRecord(ElementKey part, KeyPair context, ElementKey start, VersionedKey key) {
		SharingRecord record = records.get(part);
		if (record == null) {
			record = new SharingRecord(key);
			records.put(part, record);
		}
		record.add(start, context);
	}

	/** Removes one context of the slot's sharing; the slot goes when no part is reached any more. */
	public void detachSharing(ElementKey memberId, AccessEntry slot, KeyPair context) {
		signal(memberId, remove(slot, context, false));
	}

	void releaseSlot(ElementKey memberId, AccessEntry slot) {
		signal(memberId, remove(slot, null, true));
	}

	private synchronized List<ElementKey> remove(AccessEntry slot, KeyPair context, boolean dropSlot) {
		List<ElementKey> changed = new ArrayList<ElementKey>();
		boolean reached = false;
		for (Iterator<Map.Entry<ElementKey, SharingRecord>> it = records.entrySet().iterator(); it.hasNext();) {
			Map.Entry<ElementKey, SharingRecord> e = it.next();
			e.getValue().remove(slot.getPrincipal(), context);
			if (e.getValue().isEmpty()) {
				it.remove();
				changed.add(e.getKey());
			} else if (e.getValue().hasStart(slot.getPrincipal())) {
				reached = true;
			}
		}
		if ((dropSlot || !reached) && slots.remove(slot.getPrincipal()) != null)
			changed.add(slot.getPrincipal());
		return changed;
	}

	private void signal(ElementKey memberId, List<ElementKey> changed) {
		if (listener != null)
			for (ElementKey key : changed)
				listener.fireEvent(new KeyPair(memberId, key), null, Category.SHARING_STATUS);
	}
}
