package app.ui;

/**
 * Told the round-trip times measured for the messages of a channel.
 */
public interface RoundTripObserver {

	/** Records one mean and maximum round-trip time for the subtype of messages on the channel. */
	void recordRoundTrip(byte channel, byte subtype, int avg, int max);
}
