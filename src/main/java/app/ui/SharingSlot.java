package app.ui;

/**
 * A folder's slot in a member's sharing: the access entry the member shares it by.
 */
public class SharingSlot {
	private final SharingRegistry registry;
	private final AccessEntry entry;

	SharingSlot(SharingRegistry registry, AccessEntry entry) {
		this.registry = registry;
		this.entry = entry;
	}

	public AccessEntry getEntry() {
		return entry;
	}

	/** The folder gives up the slot, and with it everything its sharing reached. */
	public void release(Element2 folder) {
		registry.releaseSlot(folder.getOwner(), entry);
	}
}
