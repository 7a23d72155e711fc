package app.ui;

/**
 * No connection to the server could be used for the request.
 */
public class ConnectionException extends SerializableException {
}
