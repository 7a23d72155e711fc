package app.cloud;

/**
 * Part of the stand-in for the cloud servers: answers one message type of one server type.
 */
public interface MessageHandler {

	/**
	 * Reads the request from its payload and answers it through the request.
	 */
	void handle(CloudRequest request) throws Exception;
}
