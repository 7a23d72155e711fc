package app.ui;

/**
 * Waits for the element requested under a key: the first copy or error to arrive completes it.
 */
public class ElementFuture implements ElementListener {

	private final KeyPair key;
	private Element2 element;
	private ElementException error;
	private boolean done;

	public ElementFuture(KeyPair key) {
		this.key = key;
	}

	/**
	 * Blocks until the element or an error arrived; an interrupt ends the wait with a reception
	 * failure and leaves the interrupt flag set.
	 */
	public synchronized Element2 getResult() throws ElementException {
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new ElementReceptionFailedException(key, e);
			}
		}
		if (error != null)
			throw error;
		return element;
	}

	private synchronized void complete(Element2 element, ElementException error) {
		if (done)
			return;
		this.element = element;
		this.error = error;
		done = true;
		notifyAll();
	}

	@Override
	public void onElementReady(Element2 element) {
		complete(element, null);
	}

	@Override
	public void onElementUpdated(Element2 element) {
		complete(element, null);
	}

	@Override
	public void onError(ElementException e) {
		complete(null, e);
	}
}
