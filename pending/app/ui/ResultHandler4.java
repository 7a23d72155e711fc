package app.ui;

public interface ResultHandler4 extends MessageSink {
	/**
	 * Receives the account decoded from the reply.
	 */
	void handle(DeviceAccount result);
}
