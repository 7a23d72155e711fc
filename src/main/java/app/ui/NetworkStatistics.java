package app.ui;

/**
 * Process-wide holder of the observer that is told the measured round-trip times.
 */
public final class NetworkStatistics {

    public static volatile RoundTripObserver roundTripStatistics;

    private NetworkStatistics() {
    }
}
