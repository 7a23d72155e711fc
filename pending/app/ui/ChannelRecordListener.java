package app.ui;

/**
 * Told that the channel record was stored.
 */
public interface ChannelRecordListener extends ByteSink {
	void onChannelRecord();
}
