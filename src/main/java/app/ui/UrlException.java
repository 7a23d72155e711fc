package app.ui;

/**
 * A location text could not be read as a URL or path; keeps the text and the parse failure.
 */
public class UrlException extends Exception {

	private final String url;

	public UrlException(String url, Throwable cause) {
		super(url, cause);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
