package app.ui;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * A queued request together with the handler that gets its response, its error or its failure.
 */
public class RequestJob extends OutgoingMessage {

	public RequestJob(AbstractRoutedMessage request, ByteSink handler) {
		super(request, handler);
	}

	public void fail(ExpiringException err) {
		if (getListener() != null)
			getListener().onFailure(err);
	}

	public void reportTiming(TimingListener timing) {
		if (timing != null)
			timing.onResponseTime(getMessage(), Clock.milliTime() - getSentTime());
	}

	/**
	 * An error or exception packet is read as the request's destination exception; any other
	 * packet is read as the reply message, which hands itself to the handler.
	 */
	public void handleResponse(PacketHeader header, ByteBuffer payload, SocketAddress source) {
		ByteSink handler = getListener();
		if (handler == null)
			return;
		if (header.isException() || header.isError()) {
			handler.onError(getMessage().readDestination(payload));
		} else {
			getMessage().createLegacyMessage(payload).process(handler);
		}
	}
}
