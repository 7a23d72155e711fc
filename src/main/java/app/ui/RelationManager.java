package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relations of a user: the primary store holds the relations the user takes part in, the
 * secondary store those of others with the user's groups. Listeners hear of each relation added.
 */
public class RelationManager {
	static final Logger log = LoggerFactory.getLogger(RelationManager.class);

	private final ElementKey selfId;
	private final RelationStore primary;
	private final RelationStore secondary;
	private final List<ResultListener3> listeners = new CopyOnWriteArrayList<ResultListener3>();
	private final Set<ElementKey> tracked = Collections.synchronizedSet(new HashSet<ElementKey>());

	public RelationManager(ElementKey selfId, RelationStore primary, RelationStore secondary) {
		this.selfId = selfId;
		this.primary = primary;
		this.secondary = secondary;
	}

	public ElementKey getSelfId() {
		return selfId;
	}

	public RelationStore getPrimaryRelations() {
		return primary;
	}

	public RelationStore getSecondaryRelations() {
		return secondary;
	}

	/**
	 * Keeps the group the link belongs to among the tracked groups.
	 */
	public void track(KeyPair link) {
		tracked.add(link.getOwner());
	}

	/**
	 * Drops the group from the tracked groups.
	 */
	public void remove(ElementKey group) {
		tracked.remove(group);
	}

	public void addListener(ResultListener3 listener) {
		listeners.add(listener);
	}

	public void removeListener(ResultListener3 listener) {
		listeners.remove(listener);
	}

	/**
	 * Stores the relation and tells the listeners, keyed by the other side: the user's
	 * counterpart, or the member of a relation with one of the user's groups.
	 */
	public void addAndNotify(Relation relation) {
		ElementKey other = store(relation);
		for (ResultListener3 listener : listeners) {
			listener.onResult(other, relation);
		}
	}

	/**
	 * Stores the relations of the polled batches, telling the listeners of each.
	 */
	public void reload(PendingList[] batches) {
		for (PendingList batch : batches) {
			for (Relation relation : batch.getPends()) {
				addAndNotify(relation);
			}
		}
	}

	/**
	 * Stores the given relations; the listeners hear of them only when notify is set.
	 */
	public void refresh(boolean notify, List<Relation> relations) {
		for (Relation relation : relations) {
			if (notify) {
				addAndNotify(relation);
			} else {
				store(relation);
			}
		}
	}

	/**
	 * Takes up again, as refresh does, the relations held with the group of each link (a link is a
	 * group and a target in it); the listeners hear of them only when notify is set.
	 */
	public void addRelations(boolean notify, Collection<KeyPair> links) {
		final LinkedHashSet<ElementKey> groups = new LinkedHashSet<ElementKey>();
		for (KeyPair link : links)
			groups.add(link.getOwner());
		final List<Relation> relations = new ArrayList<Relation>();
		for (ElementKey group : groups) {
			for (RelationStore store : new RelationStore[] { primary, secondary }) {
				final HashMap<RelationKey, Relation> held = store.getRelationsOf(group);
				if (held != null)
					relations.addAll(held.values());
			}
		}
		refresh(notify, relations);
	}

	private ElementKey store(Relation relation) {
		ElementKey other = relation.resolveMember(selfId);
		if (other != null) {
			primary.addRelations(new Relation[] { relation });
		} else {
			secondary.addRelations(new Relation[] { relation });
			other = relation.getOtherMember(relation.getGroupMember());
		}
		return other;
	}
}
