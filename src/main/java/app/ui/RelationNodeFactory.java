package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Makes the groups of the people the user's relations lead to: each relation the user takes part
 * in becomes an item of its other side, telling the request.
 */
public class RelationNodeFactory {

	private final RelationManager relations;

	public RelationNodeFactory(RelationManager relations) {
		this.relations = relations;
	}

	/** The other sides of the relations to users; null when there are none. */
	public ItemGroup createFriends(ModelContext context) {
		return createGroup(context, Messages.getString("RelationNodeFactory.friends"),
				relations.getPrimaryRelations().getDirectRelations().values());
	}

	/** The other sides of the relations to the user; null when there are none. */
	public ItemGroup createHome(ModelContext context) {
		Map<RelationKey, Relation> toSelf = relations.getPrimaryRelations().getRelationsOf(relations.getSelfId());
		return toSelf == null ? null : createGroup(context, Messages.getString("RelationNodeFactory.home"), toSelf.values());
	}

	/** The other sides of the relations to groups and companies; null when there are none. */
	public ItemGroup createShare(ModelContext context) {
		return createGroup(context, Messages.getString("RelationNodeFactory.shares"),
				relations.getPrimaryRelations().getGroupRelations().values());
	}

	private ItemGroup createGroup(ModelContext context, String title, Collection<Relation> found) {
		List<AbstractLink> items = new ArrayList<AbstractLink>();
		for (Relation relation : found) {
			ElementKey other = relation.resolveMember(relations.getSelfId());
			if (other == null) {
				continue;
			}
			WrappedItem item = new WrappedItem(context, other);
			item.setListener(new ContactRequest(context.getModel().getRootFolder(other), relation));
			items.add(item);
		}
		return items.isEmpty() ? null : new ItemGroup(title, items, true);
	}
}
