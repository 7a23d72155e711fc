package app.ui;

/**
 * Callback run when a refresh is requested.
 */
public interface RefreshHandler extends ByteSink {
	
	void onRefresh();
}
