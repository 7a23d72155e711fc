package app.ui;

/**
 * Optional service that tunes how a device connection recovers; looked up per device id.
 */
public interface ConnectionPolicy {

    boolean allowsReconnectOnError(String deviceId);

    long getReconnectDelayFor(String deviceId);

    boolean shouldRetryLocal();
}
