package app.ui;

/**
 * A search query that the index cannot parse or run; the cause tells why.
 */
public class QueryException extends Exception {

	public QueryException(Throwable cause) {
		super(cause);
	}
}
