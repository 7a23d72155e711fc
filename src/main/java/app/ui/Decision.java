/*
 * Immutable result of a check: a fatal flag and a reason text.
 */
package app.ui;

public class Decision {
	private final boolean fatal;
	private final String reason;

	public Decision (boolean fatal, String text) {
		this.fatal = fatal;
		reason = text;
	}
	public boolean isFatal() {
		return fatal;
	}
	public String getReason() {
		return reason;
	}
}
