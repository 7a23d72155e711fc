package app.ui;

/**
 * Told how long each request took from being sent until its response arrived.
 */
public interface TimingListener {

	void onResponseTime(AbstractRoutedMessage request, long millis);
}
