package app.ui;

/**
 * The class token fixes the return type, so callers need no cast.
 */
public interface ServiceProvider {

	/**
	 * Return a service provider implementing a specified service.
	 */
	<T> T getService(Class<T> service);

}
