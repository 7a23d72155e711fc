package app.ui;

import lombok.SneakyThrows;

/**
 * Waits for the fetched element of a request; cached copies delivered as updates are not taken.
 * An interruptible result gives up waiting when the thread is interrupted and throws the
 * InterruptedException; otherwise it waits on and restores the interrupt flag afterwards.
 */
public class BlockingResult implements ElementListener {

	private final boolean interruptible;
	private Element2 element;
	private ElementException error;
	private boolean done;

	public BlockingResult(boolean interruptible) {
		this.interruptible = interruptible;
	}

	@SneakyThrows(InterruptedException.class)
	public synchronized Element2 awaitResult() throws ElementException {
		boolean interrupted = false;
		try {
			while (!done) {
				try {
					wait();
				} catch (InterruptedException e) {
					if (interruptible)
						throw e;
					interrupted = true;
				}
			}
		} finally {
			if (interrupted)
				Thread.currentThread().interrupt();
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
	}

	@Override
	public void onError(ElementException e) {
		complete(null, e);
	}
}
