package app.ui;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One network fetch of an element. Guards that ask for the element while the fetch runs join it;
 * the request is sent once. The reply is decoded on arrival; the manager then hands the fetch to
 * the executor, where process stores the element and delivers it to every guard.
 */
public class ElementFetch implements ItemListener {
	private static final Logger log = LoggerFactory.getLogger(ElementFetch.class);

	private final ElementFetchManager manager;
	private final KeyPair pair;
	private final boolean update;
	private final ArrayList<ArrivalGuard> guards = new ArrayList<ArrivalGuard>();
	private boolean requested;
	private boolean done;
	private Element2 element;
	private ElementException error;

	ElementFetch(ElementFetchManager manager, KeyPair pair, boolean update) {
		this.manager = manager;
		this.pair = pair;
		this.update = update;
	}

	public KeyPair getPair() {
		return pair;
	}

	/**
	 * Adds the guard to the fetch; the first guard sends the request. A fetch that has completed
	 * already throws its outcome instead.
	 */
	public void request(TaskDispatcher dispatcher, ArrivalGuard guard) throws FetchCompletedException {
		synchronized (this) {
			if (done)
				throw new FetchCompletedException(element, error);
			guards.add(guard);
			if (requested)
				return;
			requested = true;
		}
		dispatcher.queueOpen(this, pair, update ? LoadMode.UPDATE : LoadMode.FULL);
	}

	public synchronized boolean hasOutcome() {
		return done;
	}

	@Override
	public void onItem(ByteBlob item) {
		Element2 received;
		try {
			received = manager.decode(item);
		} catch (RuntimeException e) {
			complete(null, new ElementReceptionFailedException(pair, e));
			return;
		}
		complete(received, null);
	}

	@Override
	public void onError(SerializableException failure) {
		if (failure instanceof ElementException)
			complete(null, (ElementException) failure);
		else
			complete(null, new ElementReceptionFailedException(pair, failure));
	}

	@Override
	public void onFailure(ChainedIOException failure) {
		complete(null, new ElementReceptionFailedException(pair, failure));
	}

	private void complete(Element2 received, ElementException failure) {
		synchronized (this) {
			element = received;
			error = failure;
			done = true;
		}
		log.debug("Fetch of {} completed: {}", pair, received != null ? received : failure);
		manager.onCompleted(this, received, failure);
	}

	/** Runs on the executor: stores the fetched element and hands it, or the error, to every guard. */
	public void process(MetaManager metas) {
		Element2 stored = element == null ? null : metas.putMeta(element);
		manager.onStored(this);
		for (ArrivalGuard guard : takeGuards()) {
			if (stored == null)
				guard.onError(error);
			else if (guard.tryRead(stored))
				guard.onElementReady(stored);
			else if (guard.isReady())
				stored.requestDecrypt(guard);
			else
				guard.onClose();
		}
	}

	/** Hands the error of a failed fetch to every guard. */
	public void deliverError() {
		for (ArrivalGuard guard : takeGuards())
			guard.onError(error);
	}

	private synchronized ArrayList<ArrivalGuard> takeGuards() {
		ArrayList<ArrivalGuard> taken = new ArrayList<ArrivalGuard>(guards);
		guards.clear();
		return taken;
	}

	@Override
	public String toString() {
		return "ElementFetch " + pair;
	}
}
