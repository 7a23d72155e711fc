/*
 * Waits for every element named in an operation's lock plan to be fetched. start requests them
 * once; each ready or error callback removes that key and wakes the waiter once none remain.
 * getOrThrow then attaches the session and returns the operation, or throws the recorded failure.
 * All state changes happen under the object's lock.
 */
package app.ui;

import java.util.HashSet;

class LockWaiter implements ElementListener {
	private boolean started;
	private final Asserts waiter;
	private final Transaction operation;
	private final HashSet<ElementKey> pendingLocks = new HashSet<ElementKey>();
	private ServiceException failure;
	private final ResolvedTypeView session;

	public LockWaiter(ResolvedTypeView session, Transaction operation) {
		this.waiter = session.getWaiter();
		this.started = false;
		this.operation = operation;
		this.session = session;
	}

	/**
	 * A second call returns false and requests nothing again.
	 */
	public synchronized boolean start(EntryCache cache) {
		if (started)
			return false;
		started = true;
		acquireLocks(cache);
		return true;
	}

	private synchronized void acquireLocks(EntryCache cache) {
		try {
			// Every key is recorded before any request is made, so a callback that arrives during
			// the loop cannot find the set empty and wake the waiter early.
			KeyLocation[] locations = operation.getLockPlan().getTargets();
			for (KeyLocation location : locations)
				pendingLocks.add(location.key);
			// A missing owner key is recorded as the failure; the pending keys are then dropped
			// and the waiter is woken so that it sees the failure.
			if (operation.getEntityKey() == null)
				throw new ServiceException("no owner");
			for (KeyLocation location : locations)
				cache.requestElement(null, new KeyPair(operation.getEntityKey(),
						location.key), this);
		} catch (ServiceException e) {
			failure = e;
			pendingLocks.clear();
			waiter.wake();
		}
	}

	/**
	 * Removes the fetched key. The waiter is woken only when that removal empties the set.
	 */
	@Override
	public synchronized void onElementReady(Element2 dh) {
		pendingLocks.remove(dh.getKey());
		if (isReady())
			waiter.wake();
	}

	@Override
	public void onElementUpdated(Element2 dh) {
		// Ignore.
	}

	/**
	 * Each error replaces any earlier failure, so only the last error is thrown. The key is still
	 * removed so that waiting can end.
	 */
	@Override
	public synchronized void onError(ElementException error) {
		failure = new ServiceException(error);
		pendingLocks.remove(error.getMachineId());
		if (isReady())
			waiter.wake();
	}

	public synchronized boolean isReady() {
		return pendingLocks.isEmpty();
	}

	/**
	 * Must be called only after the set is empty. A recorded failure is thrown even if other
	 * elements arrived.
	 */
	protected Transaction getOrThrow() throws ServiceException {
		assert isReady();
		if (failure == null) {
			operation.attachContext(session);
			return operation;
		} else
			throw failure;
	}

	public Transaction getOperation() {
		return operation;
	}
}
