/*
 * Keeps one LiveSession per ElementKey. All of them share the manager's EntityCollection as their
 * change listener and the same cache, visitor and scheduler. refreshSession expedites the session
 * for a key; for a link-like key it also expedites every type-eleven session. updateAll adds
 * listed file sizes to matching sessions' quota usage.
 */
package app.ui;

import java.util.HashMap;

public class SessionManager {

	private final StateCache stateCache;
	private final Visitor updater;
	private final TaskExecutor scheduler;
	private final EntityCollection listeners;
	private final HashMap<ElementKey, LiveSession> sessions;

	public SessionManager(TaskExecutor scheduler,
			StateCache stateCache,
			Visitor updater){
		this.stateCache = stateCache;
		this.listeners = new EntityCollection();
		this.updater = updater;
		this.scheduler = scheduler;
		this.sessions = new HashMap<ElementKey, LiveSession>();
	}

	public EntityCollection getListeners(){
	    	return listeners;
	}

	/**
	 * config and descriptor are used only when the session is first created. Later calls return
	 * the existing session unchanged.
	 */
	public synchronized ManagedSession getSession(ElementKey k, Seed config, AccessProvider descriptor) {
		LiveSession s=sessions.get(k);
		if(s==null) {
			s = new LiveSession(scheduler, stateCache, listeners, updater,  config, descriptor);
			sessions.put(k, s);
		}
		return s;
	}

	public synchronized void refreshSession(ElementKey k) {
		LiveSession s=sessions.get(k);
		if(s!=null)
			s.expedite();
		// refreshAll runs under the caller's lock, since it is only called from this synchronized
		// method.
		if(k.isLinkLike())
			refreshAll();
	}

	private void refreshAll() {
		for(LiveSession s : sessions.values()) {
			if(s.getKey().isTypeEleven())
				s.expedite();
		}
	}

	public synchronized void updateAll(FileListingData ... data) {
		for(FileListingData l : data) {
			if (l != null) {
				for(ElementKey k : l.getEntries()) {
					ManagedSession session = sessions.get(k);
					if (session != null) {
						long sizeFor = l.getSizeFor(k);
						// Keys without a session and zero sizes are skipped.
						if(sizeFor != 0) {
							session.getState().addUsage(
									sizeFor,
									l.getContentType());
						}
					}
				}
			}
		}
	}

	@Override
	public synchronized String toString() {
		return sessions.values().toString();
	}

}
