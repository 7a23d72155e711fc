package app.ui;

/**
 * Base of the reply handlers a connection hands an answer to. Besides its own reply method, a
 * handler is told when the server answered with an error, or when the request failed on the way.
 */
public interface ByteSink {

	/** The server answered the request with an error. */
	void onError(SerializableException error);

	/** The request could not be sent or its reply not received. */
	void onFailure(ChainedIOException failure);
}
