package app.ui;

/**
 * Makes the groups of the people the user's relations lead to, as the request groups of
 * {@link RelationRequestHandler}: each relation the user takes part in becomes an item of its other
 * side, telling the request.
 */
public class RelationNodeFactory {

	private final RelationManager relations;

	public RelationNodeFactory(RelationManager relations) {
		this.relations = relations;
	}

	/** The other sides of the relations to users; null when there are none. */
	public ItemGroup createFriends(ModelContext context) {
		return new RelationRequestHandler(relations).friendRequests(context);
	}

	/** The requests to join the groups and companies relations lead to; null when there are none. */
	public ItemGroup createHome(ModelContext context) {
		return new RelationRequestHandler(relations).allMemberRequests(context);
	}

	/** The other sides of the relations to groups and companies; null when there are none. */
	public ItemGroup createShare(ModelContext context) {
		return new RelationRequestHandler(relations).groupInvitations(context);
	}
}
