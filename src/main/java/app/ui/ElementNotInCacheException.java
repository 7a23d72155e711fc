package app.ui;

/**
 * The element is not in the local cache; only the cache was asked.
 */
public class ElementNotInCacheException extends ElementException {

	public ElementNotInCacheException(KeyPair element) {
		super(element);
	}
}
