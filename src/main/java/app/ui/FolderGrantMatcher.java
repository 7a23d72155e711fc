package app.ui;

/**
 * Handles a folder's key grants that hold a slot of one of the own member grants: the folder is
 * attached to the member's sharing, and the callback gets the grants' key once that is done.
 */
public class FolderGrantMatcher {
	private final FolderKeyGrants folder;
	private final Pair<ClearancePacket, MemberGrant> match;
	private final SharingRegistry registry;
	private final ResultCallback4 callback;

	public FolderGrantMatcher(FolderKeyGrants folder, Pair<ClearancePacket, MemberGrant> match,
			SharingRegistry registry, ResultCallback4 callback) {
		this.folder = folder;
		this.match = match;
		this.registry = registry;
		this.callback = callback;
	}

	public void start(MetaStore store) {
		new FolderEventHandler(folder, match, registry, callback).attach(store);
	}
}
