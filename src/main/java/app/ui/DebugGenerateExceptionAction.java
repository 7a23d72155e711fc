/*
 * Debug action that shuts the application down through AppManager, with a newly made test
 * exception as the cause.
 */
package app.ui;

public class DebugGenerateExceptionAction extends MenuAction {

	@Override
	public String getName() {
		return Messages.getString("DebugGenerateExceptionAction.0");
	}

	@Override
	protected void performAction(final FileSelection object, final int mode) {
		AppManager.shutdown(new LinkedRuntimeException("Test Exception"));
	}
}
