/*
 * Groups action targets by group key, then on refresh passes each group with fewer than 100
 * targets to the stamp store for dependency scheduling. For each key pair that scheduling yields,
 * it requests metadata with a join handler bound to this batcher and the group's key. Callers add
 * every action first and then call refresh once. Groups of 100 or more targets stay in the map.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActionBatcher {
	private StampStore queries;
	MetaStore hub;
	/**
	 * Group key to its target keys in arrival order; a target added twice is listed twice.
	 */
	private HashMap<ElementKey, ArrayList<ElementKey>> pendingActions;

	public ActionBatcher(final StampStore engine, final MetaStore hub) {
		queries = engine;
		this.hub = hub;
		pendingActions = new HashMap();
	}

	public void addAction(final Action3 action) {
		ArrayList<ElementKey> elements = pendingActions.get(action
				.getGroupKey());
		if (elements == null) {
			elements = new ArrayList<>();
			pendingActions.put(action.getGroupKey(), elements);
		}
		elements.add(action.getTargetKey());
	}

	public void refresh() {
		for (final Iterator<Map.Entry<ElementKey, ArrayList<ElementKey>>> it = pendingActions
				.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<ElementKey, ArrayList<ElementKey>> entry = it.next();
			if (((ArrayList) entry.getValue()).size() < 100) {
				// The last argument is passed as null; scheduling fills the links list that the
				// loop in flush walks.
				flush((ElementKey) entry.getKey(), (List) entry.getValue(), null);
				it.remove();
			}
		}
	}

	public void flush(final ElementKey action, final List<ElementKey> targets,
			final Link3[] DUMMY) {
		final ArrayList<KeyPair> links = new ArrayList();
		queries.scheduleWithDependencies(action, targets, DUMMY, links);
		final MemberJoinHandler callback = new MemberJoinHandler(this, action);
		for (final KeyPair link : links)
			hub.requestMetaAsync(null, link, callback);
	}
}
