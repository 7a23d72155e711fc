/*
 * Opens the selected file or files with the resource given to setup, and uses that resource's text
 * as the menu label.
 */
package app.ui;

/**
 * Opens the selected documents with the given resource.
 * 
 */
public class ContextAction extends MenuSubmenuModel  {
    
    private TextResource target;

    /**
     * Must run before getName, which reads the stored resource.
     */
    public MenuAction setup(BrowserContext parent, ViewContext selSource, TextResource target) {
        super.bindContext(parent, selSource);
        this.target = target;
        return this;
    }

    
    public void performAction(FileSelection selected, int style) throws UserException {

    	// A single selection is opened only if it has a file view; a multiple selection opens
    	// every file view.
    	if( selected.isSingle() ){
    		FileView df = selected.getSingleFile();
    		if( df != null ){
    			df.openFile(this.target, true);
    		}
    	}
    	
    	if(selected.isMultiple()) {
            FileView[] files = selected.getFiles();
            for(FileView df : files) {
                df.openFile(this.target, true);
            }
        }
    }
    
    /**
     * Selection must not be empty.
     */
    protected boolean checkEnabled() {
    	FileSelection sel = getSelection();
    	return !sel.isEmpty();
    }
      
    @Override public String getName() {
        return this.target.read();
    }
}
