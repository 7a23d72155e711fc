/*
 * Status block whose content reports the change tracker's state in lower case; getLogText returns
 * the tracker's formatted pattern.
 */
package app.ui;

public class FsiOperationsLog extends AbstractStatusBlock {

	private final ChangeTracker operationsLog;

	public FsiOperationsLog(ChangeTracker operationsLog) {

		super("FSI Operations Log");
		this.operationsLog = operationsLog;
	}

	@Override
	public String getContent() {
		return "FSI operations-log is " + operationsLog.getState().toString().toLowerCase();
	}

	public String getLogText() {
		return operationsLog.formatPattern(true);
	}
}
