package app.ui;

/**
 * Climbs from a folder named in key grants up through its parents, in the context of the matched
 * member slot, and reports each part and the end of the climb to the handler.
 */
public class FolderAttacher {
	private final FolderEventHandler handler;
	private final Pair<ClearancePacket, MemberGrant> match;
	private final FolderKeyGrants grants;

	public FolderAttacher(FolderEventHandler handler, Pair<ClearancePacket, MemberGrant> match,
			FolderKeyGrants grants) {
		this.handler = handler;
		this.match = match;
		this.grants = grants;
	}

	public void attach(MetaStore store) {
		KeyPair context = new KeyPair(match.second.getMember(), match.first.getId());
		new ClearanceClimber(handler, context, grants.getOwner(), new AccessEntry(grants.getOwner2()))
				.climb(store);
	}
}
