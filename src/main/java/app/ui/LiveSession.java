/*
 * Per-key session that refreshes a quota state by running a Visitor over its AccessProvider,
 * stores each new state in StateCache and notifies ChangeListeners. The constructor loads the
 * cached state and submits the session to the TaskExecutor. Each run visits and may reschedule
 * after delay, which starts at 5 minutes. Each setQuota or onError doubles the delay up to a
 * 20-minute cap, and expedite cuts it to 30 seconds. Mutable fields are guarded by the object's
 * lock. Listeners live in a copy-on-write list so they can be notified outside the lock.
 */
package app.ui;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiveSession implements Runnable, ManagedSession, QuotaHandler {
    private static final Logger log=LoggerFactory.getLogger(LiveSession.class);

    private final StateCache stateCache;
    private final ElementKey key;
    private final TaskExecutor scheduler;
    private final Visitor updater;
    private final Seed config;
    private final Collection<ChangeListener> listeners;
    private AccessProvider descriptor;
    private AbstractQuota state;
    
    private long delay;
	private DelayedTask task;

    public LiveSession(TaskExecutor ts, StateCache stateCache, ChangeListener l, Visitor updater, Seed config, AccessProvider descriptor) {
        state=stateCache.getState(descriptor.getEffectiveSigner());
        this.stateCache=stateCache;
        scheduler=ts;
        this.updater=updater;
        assert config != null;
        this.config=config;
        this.descriptor=descriptor;
        key=descriptor.getEffectiveSigner();
        listeners=new CopyOnWriteArrayList<ChangeListener>();
        listeners.add(l);
    	delay=300000L;
        // Assigned under the lock because run is synchronized: a run that starts at once waits
        // until task is set instead of seeing null.
        synchronized(this) {
			task = ts.submit(this);
			assert task != null;
		}
        assert descriptor!=null;
    }

    @Override
    public synchronized void run() {
		if (descriptor != null) {
			updater.visit(this, descriptor);
			// A new run is scheduled only when getRunnableName returns null.
			if(task.getRunnableName()==null) {
				task = scheduler.schedule(delay, this);
			}
		}
    }

    /**
     * Shortens a long delay and schedules a run 2 seconds from now
     */
    public synchronized void expedite() {
    	// Acts only above one minute. From 300000 it drops to 30000 and schedules a run in 2
    	// seconds. At 30000, or at 60000 after one doubling, it does nothing. After the next
    	// doubling, at 120000, it acts again.
    	if(delay>60000) {
    		delay=30000;
    		task = scheduler.schedule(2000, this);
    		assert task != null;
    	}
    }

    @Override
    public AbstractQuota refreshState() {
		// The visit is started under the lock, but the wait for its result happens outside it, so
		// run and setQuota are not blocked meanwhile.
		QuotaFuture awo = new QuotaFuture();
		synchronized (this) {
			updater.visit(awo, descriptor);
		}
		AbstractQuota sd = (AbstractQuota) awo.getUnchecked();
		setQuota(sd);
		return sd;
	}

    @Override
    public void setQuota(AbstractQuota state) {
    	try {
	    	synchronized (this) {
	    		if (descriptor != null) {
	    			// 300000 doubles to 600000, then 1200000, and stays there.
	    			delay *= 2;
	    			if (delay > 1200000L) delay = 1200000L;
	    			this.state = state;
	    			stateCache.putState(descriptor.getEffectiveSigner(), state);
	    		}
	    	}
	    	// If putState throws CacheClosedException, it is swallowed and listeners are not
	    	// notified, though state has already been replaced.
	    	notifyListeners();
    	} catch(CacheClosedException cce) {}

    }

    private final void notifyListeners() {
		for(ChangeListener cl : listeners) cl.onChanged();
	}

	@Override
	public AbstractQuota getState() {
        return state;
    }

    @Override
    public synchronized void onFailure(ChainedIOException ex) {
        log.warn("",ex);
    }

	@Override
	public synchronized void onError(SerializableException e) {
		// This doubling has the same 20 minute cap as the one in setQuota.
		delay *= 2;
		if (delay > 1200000L) delay = 1200000L;
		ElementKey k=getKey();
		log.error(k==null ? "not logged in" : k.toString(),e);
	}

    @Override
    public ElementKey getKey() {
        return key;
    }

    @Override
    public Seed getConfig() {
        return config;
    }

	@Override
	public int hashCode() {
		// Identity rests on the key alone, matching SessionManager's one-session-per-key map.
		return key.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return key.equals(((LiveSession)obj).key);
	}

	@Override
	public String toString() {
		return getKey() + ": " + getState();
	}

	@Override
	public void addListener(ChangeListener l) {
		assert(l != null) : "Can not add null listener";
		listeners.add(l);
	}

	@Override
	public void removeListener(ChangeListener l) {
		assert(l != null) : "Can not remove null listener";
		listeners.remove(l);
	}

	@Override
	public synchronized AccessProvider getDescriptor() {
		return descriptor;
	}

	@Override
	public SelectableNode getSelectableNode() {
		return getState();
	}
}
