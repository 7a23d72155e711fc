package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Relations held in memory, one per member and target; a later record of the same relation
 * replaces the earlier one. Relations to users are direct, all others are group relations. Callers
 * that read several maps in a row hold the store's monitor.
 */
public class RelationStore {
	private final HashMap<ElementKey, HashMap<RelationKey, Relation>> byTarget = new HashMap<ElementKey, HashMap<RelationKey, Relation>>();
	private final ElementKey owner;

	/** The store of the relations the given user sees. */
	public RelationStore(ElementKey owner) {
		this.owner = owner;
	}

	public synchronized void addRelations(Relation[] relations) {
		for (Relation relation : relations) {
			final RelationKey key = new RelationKey(relation);
			HashMap<RelationKey, Relation> forTarget = byTarget.get(key.getTarget());
			if (forTarget == null) {
				forTarget = new HashMap<RelationKey, Relation>();
				byTarget.put(key.getTarget(), forTarget);
			}
			forTarget.put(key, relation);
		}
	}

	/** Relations whose target is a user. */
	public synchronized HashMap<RelationKey, Relation> getDirectRelations() {
		return collect(true);
	}

	/** Relations whose target is a group or a company. */
	public synchronized HashMap<RelationKey, Relation> getGroupRelations() {
		return collect(false);
	}

	/** Relations to the given target, or null when there are none. */
	public synchronized HashMap<RelationKey, Relation> getRelationsOf(ElementKey target) {
		final HashMap<RelationKey, Relation> forTarget = byTarget.get(target);
		return forTarget == null ? null : new HashMap<RelationKey, Relation>(forTarget);
	}

	/**
	 * The groups and companies that relations of other members lead to, whose requests to join the
	 * store's user answers; his own relations to them are his group relations.
	 */
	public synchronized Collection<ElementKey> getEntities() {
		final ArrayList<ElementKey> result = new ArrayList<ElementKey>();
		for (Map.Entry<ElementKey, HashMap<RelationKey, Relation>> entry : byTarget.entrySet()) {
			if (entry.getKey() != null && !entry.getKey().isTypeEleven()) {
				for (Relation relation : entry.getValue().values()) {
					if (relation.resolveMember(owner) == null) {
						result.add(entry.getKey());
						break;
					}
				}
			}
		}
		return result;
	}

	public synchronized Collection<Relation> getAllRelations() {
		final ArrayList<Relation> result = new ArrayList<Relation>();
		for (HashMap<RelationKey, Relation> forTarget : byTarget.values()) {
			result.addAll(forTarget.values());
		}
		return result;
	}

	private HashMap<RelationKey, Relation> collect(boolean toUsers) {
		final HashMap<RelationKey, Relation> result = new HashMap<RelationKey, Relation>();
		for (Map.Entry<ElementKey, HashMap<RelationKey, Relation>> entry : byTarget.entrySet()) {
			if (entry.getKey() != null && entry.getKey().isTypeEleven() == toUsers) {
				result.putAll(entry.getValue());
			}
		}
		return result;
	}
}
