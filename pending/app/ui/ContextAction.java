package app.ui;

/**
 * Opens the selected documents with the given resource.
 * 
 */
public class ContextAction extends MenuSubmenuModel  {
    
    private TextResource target;

    /**
     * The target must be set before getName is called, because getName reads it.
     */
    public MenuItemModel setup(ActionContext parent, ActionParams selSource, TextResource target) {
        super.bindContext(parent, selSource);
        this.target = target;
        return this;
    }

    
    public void performAction(ActionTarget selected, int style) throws UserException {

    	// A single-file selection opens that file once, and a multiple selection opens each file
    	// in turn.
    	if( selected.isSingleFile() ){
    		DragItem df = selected.getSingleFile();
    		if( df != null ){
    			df.openFile(this.target, true);
    		}
    	}
    	
    	if(selected.isMultiple()) {
            DragItem[] files = selected.getFiles();
            for(DragItem df : files) {
                df.openFile(this.target, true);
            }
        }
    }
    
    /**
     * Selection must not be empty.
     */
    protected boolean checkEnabled() {
    	ActionTarget sel = getSelection();
    	return !sel.isEmpty();
    }
      
    @Override public String getName() {
        return this.target.read();
    }
}
