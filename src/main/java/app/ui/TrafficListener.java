package app.ui;

/**
 * Listener for the traffic from/to the server
 */
public interface TrafficListener {
	
	void onBytesWritten(int bytesWritten);
	
	void onBytesRead(int bytesRead);

}
