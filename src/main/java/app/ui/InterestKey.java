/*
 * Turns read and write interest changes into SelectionKey interest-op updates; each setter reads,
 * modifies and writes interestOps under this object's lock, so two concurrent calls don't drop
 * each other's bit.
 */
package app.ui;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;

/**
 * Sets the read and write interest of a {@link SelectionKey}.
 */
public class InterestKey implements InterestSetter {
	private final SelectionKey selectionKey;

	public InterestKey(SelectionKey selectionKey) {
		this.selectionKey = selectionKey;
	}

	@Override
	public synchronized void onReadChanged(boolean wait4Read) {
		if (wait4Read)
			selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_READ);
		else
			selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_READ);
	}

	@Override
	public synchronized void onWriteChanged(boolean wait4Write) {
		if (wait4Write)
			selectionKey.interestOps(selectionKey.interestOps() | SelectionKey.OP_WRITE);
		else
			selectionKey.interestOps(selectionKey.interestOps() & ~SelectionKey.OP_WRITE);
	}

	/**
	 * On a cancelled key interestOps throws CancelledKeyException, so the text reports the
	 * cancellation.
	 */
	@Override
	public String toString() {
		try  {
			return "interested: " + selectionKey.interestOps() + ", ready: " + selectionKey.readyOps();
		} catch (CancelledKeyException e) {
			return "cancelled: " + e.toString();
		}
	}
}
