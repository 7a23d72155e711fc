package app.ui;

/**
 * Supplies the timestamp a transaction stamps on the entries it creates or changes.
 */
public interface TimeSource {

	long getCurrentTime();
}
