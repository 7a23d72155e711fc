package app.ui;

/**
 * What the client knows of the server it is connected to. No message of the protocol reports the
 * server's load, so the status stays the one of a server that reported none: not loaded.
 */
public class ServerInfo {

	/**
	 * A server status; the load is in percent of the server's capacity.
	 */
	public static class Status {

		private final int loadPercent;

		public Status(int loadPercent) {
			this.loadPercent = loadPercent;
		}

		public int getLoadPercent() {
			return loadPercent;
		}
	}

	private final Status status = new Status(0);

	public Status getStatus() {
		return status;
	}
}
