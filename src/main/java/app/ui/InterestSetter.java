package app.ui;

/**
 * Called after each process() with whether reading or writing is still wanted.
 */
public interface InterestSetter
{
	void onReadChanged(boolean isReadInterested);
	void onWriteChanged(boolean isWriteInterested);
}
