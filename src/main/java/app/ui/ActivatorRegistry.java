package app.ui;

import java.util.HashMap;

/**
 * The activators of a session, one per element key: a group element gets a reactivating session,
 * a group record a sync session.
 */
public class ActivatorRegistry {
	private final HashMap<ElementKey, ActivatorBase<?>> activators = new HashMap<ElementKey, ActivatorBase<?>>();

	public synchronized ActivatorBase<?> getOrCreateActivator(ShareManager roster, Element2 element) {
		ActivatorBase<?> activator = activators.get(element.getElementKey());
		if (activator == null) {
			if (element instanceof GroupElement)
				activator = new ReactivatingSession(roster, (GroupElement) element);
			else
				activator = new GlSyncSession(roster, (GroupRecord) element);
			activators.put(element.getElementKey(), activator);
		}
		return activator;
	}

	/** The activator of the element of the given key, or null when none was made yet. */
	public synchronized ActivatorBase<?> getActivator(ElementKey key) {
		return activators.get(key);
	}
}
