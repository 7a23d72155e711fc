/*
 * Wraps a UserException together with a fixed message text and a ManagedConnection.
 * getErrorMessage returns that text, and createDetail builds a new ProblemItem from these values
 * on each call.
 */
package app.ui;

class ProblemItemFactory extends InfoErrorFacade { 
	final String title;
	final ManagedConnection details;
	final AppLauncher parent;
	ProblemItemFactory(AppLauncher parent, UserException failure, String text, ManagedConnection report) {
		super(failure);
		this.parent = parent;
		title = text;
		details = report;
	}
	
	@Override
	public String getErrorMessage() {
		return title;
	}
	
	@Override
	public ReportErrorFacade createDetail() {
		return new ProblemItem(this, getError(), details);
	}	
}
