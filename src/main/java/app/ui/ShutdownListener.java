package app.ui;

/**
 * Told once when the application shuts down, with the exception that records the cause.
 */
public interface ShutdownListener {

	void onChange(LinkedRuntimeException cause);
}
