package app.ui;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request queued for writing, with the handler that awaits its reply (null when none is awaited).
 * Each message takes the next sequence number, by which its reply is matched.
 */
public class OutgoingMessage {

	private static final AtomicInteger nextSequence = new AtomicInteger();

	private final AbstractRoutedMessage message;
	private final ByteSink listener;
	private final short sequenceNumber;
	private long sentTime;

	public OutgoingMessage(AbstractRoutedMessage message, ByteSink listener) {
		this.message = message;
		this.listener = listener;
		this.sequenceNumber = (short) nextSequence.incrementAndGet();
	}

	public AbstractRoutedMessage getMessage() {
		return message;
	}

	public ByteSink getListener() {
		return listener;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void markSent() {
		sentTime = Clock.milliTime();
	}

	public long getSentTime() {
		return sentTime;
	}
}
