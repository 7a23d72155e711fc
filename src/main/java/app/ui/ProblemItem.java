/*
 * A ReportErrorFacade that takes its title from the wrapped failure's own title and keeps a link
 * to its factory.
 */
package app.ui;

class ProblemItem extends ReportErrorFacade { 
	final ProblemItemFactory factory;

	ProblemItem(ProblemItemFactory factory, UserException failure, ManagedConnection report) {
		super(failure, report);		
		this.factory = factory;
	}
	
	@Override
	public String getTitle() {			
		return getFailure().getTitle();						
	}

}
