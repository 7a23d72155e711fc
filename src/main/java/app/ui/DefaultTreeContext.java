package app.ui;

/**
 * A fixed context with a selection; it has no view mode, so getViewMode always returns null.
 */
class DefaultTreeContext implements ViewContext {
    final FileSelection selection;
    final ErrorDetail detail;
    
    DefaultTreeContext(ErrorDetail main,
	    FileSelection ws) {
	super();
	this.detail=main;
		this.selection = ws;
    } 
    @Override
	public FileSelection getSelection2() {
    	return selection;
    }
    /**
     * return view mode for these file views
     * @return the mode used.
     */
    @Override
    public HomeSection getViewMode() {
    	return null;
    }  
        
}
