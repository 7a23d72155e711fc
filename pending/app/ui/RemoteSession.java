package app.ui;

/**
 * The server session of a company or group: it is refreshed from the server and then gives the
 * quota details it holds.
 */
public interface RemoteSession {

	void refresh() throws ContentException;

	AbstractQuota getDetails();
}
