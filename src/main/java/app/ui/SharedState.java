package app.ui;

import java.util.Collection;

/**
 * The relations the logged-in user takes part in, as the notifications list them: each relation
 * and the member on its other side.
 */
public class SharedState {

	private final RelationManager relations;

	public SharedState(RelationManager relations) {
		this.relations = relations;
	}

	public Collection<Relation> listRelations() {
		return relations.getPrimaryRelations().getAllRelations();
	}

	/**
	 * The other side of the relation, or null when the user takes no part in it.
	 */
	public ElementKey keyFor(Relation relation) {
		return relation.resolveMember(relations.getSelfId());
	}
}
