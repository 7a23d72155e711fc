package app.ui;

import java.util.ArrayList;

/**
 * Activates sharing for one element: it hands the element's password access and clearance lists
 * to the share manager and tracks the requests in flight. Once none is left the activation is
 * finished and the waiting listeners are told.
 */
public abstract class ActivatorBase<T extends TreeNode> implements ResultCallback4 {
	private final ShareManager host;
	private final TaskQueue5 tracker;
	private final ArrayList<ProgressListener> waiting = new ArrayList<ProgressListener>();
	private T current;

	protected ActivatorBase(ShareManager host, T current) {
		this(host, current, new TaskQueue5());
	}

	protected ActivatorBase(ShareManager host, T current, TaskQueue5 tracker) {
		this.host = host;
		this.current = current;
		this.tracker = tracker;
	}

	public ShareManager getHost() {
		return host;
	}

	public synchronized T getCurrent() {
		return current;
	}

	protected synchronized void setCurrent(T current) {
		this.current = current;
	}

	/** Binds the activator to a new instance of its element, for example a copy. */
	public synchronized void attach(T element) {
		setCurrent(element);
	}

	public synchronized boolean isActiveFor(T element) {
		return tracker.isFinished() && current != null
				&& current.getElementKey().equals(element.getElementKey());
	}

	/**
	 * Starts the activation of the element; the listener, if any, is told once it is done.
	 */
	public synchronized void activate(T element, ProgressListener listener) {
		setCurrent(element);
		if (listener != null)
			waiting.add(listener);
		refreshIfNeeded();
		onStart();
		notifyIfReady();
	}

	/** Activates again when forced or not yet active; else tells the listener at once. */
	public synchronized void subscribe(Password2 password, boolean force, ProgressListener listener) {
		if (force || !isActiveFor(current)) {
			tracker.reset();
			activate(current, listener);
		} else if (listener != null) {
			listener.onResult(current, true);
		}
	}

	/** Called once an activation has been started. */
	protected void onStart() {
	}

	/** Fetches the account's password access; each newer version is handed to sendRequest. */
	protected synchronized void refreshIfNeeded() {
		Room account = current.getAccount();
		if (account == null)
			return;
		ElementKey passwords = account.getAccessList().getEntry((byte) 10);
		if (passwords != null) {
			tracker.acquire(passwords);
			account.getHost().requestMetaAsync(null, new KeyPair(account.getOwner(), passwords),
					new VersionedUpdater(this));
		}
	}

	protected synchronized void sendRequest(Element2 e) {
		tracker.enqueue(e.getElementKey());
		if (e instanceof ShareBase)
			host.addClearanceList((ShareBase) e, this);
		else
			host.applyUpdate(current.getElementKey(), (PasswordAccess) e, null, this);
		tracker.release(e.getElementKey());
		notifyIfReady();
	}

	protected synchronized void handleResponse(ElementException t) {
		tracker.release(t.getMachineId());
		notifyIfReady();
	}

	/** A clearance list of the element arrived. */
	public synchronized void onEventMessage(ShareBase share) {
		sendRequest(share);
	}

	/** A newer version of the element arrived. */
	public void upgrade(Element2 element) {
		refreshIfNeeded();
	}

	@Override
	public void onResult(ElementKey key) {
		synchronized (this) {
			tracker.dequeue(key);
		}
		notifyIfReady();
	}

	/** Tells the waiting listeners once the activation is finished, after letting go of the lock it takes for the tracker. */
	protected void notifyIfReady() {
		ArrayList<ProgressListener> ready;
		T done;
		synchronized (this) {
			if (!tracker.tryFinish())
				return;
			ready = new ArrayList<ProgressListener>(waiting);
			waiting.clear();
			done = current;
		}
		for (ProgressListener listener : ready)
			listener.onResult(done, true);
	}

	protected void tryAttach(T element) {
		attach(element);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + current + ")";
	}
}
