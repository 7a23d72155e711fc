package app.ui;

/**
 * Opens the selected documents with the associated editor.
 * 
 */
public class ReleaseAction extends MenuSubmenuModel  {

	
    public MenuAction bindContext(BrowserContext parent, ViewContext selSource) {
        return super.configure(parent, ActionIdentifiers.OPEN, selSource);
    }
    
    public void performAction(FileSelection selected, int style) throws UserException {
        FileView[] files = selected.getFiles();
        for(FileView df : files) {
            df.openFile(null, true);
        }
    }
    
    protected boolean checkEnabled() {
    	FileSelection sel = getSelection();
    	// A multiple selection is allowed only if every node is an ItemResolver.
    	if(sel.isMultiple()) {
    		FileNode3[] nds = sel.getNodes().toArray(new FileNode3[0]);
    		for(FileNode3 nd : nds) {
				if(nd instanceof ItemResolver) {
					continue;
				}
				return false;
    		}
    		return true;
    	}
    	
    	if(sel.isSingle()) {
    		FileNode3 nd = sel.getSingleNode();
    		// Any single file that is not a NasDevice node is allowed. A NasDevice node also needs
    		// isEnabled() and is assumed to be a FolderSource.
    		return !(nd instanceof NasDevice) ||
    			((FolderSource)nd).isEnabled();
    	}
        return false;
    }

    public ImageSource getChildren() {
        return new ResourceIcon("actions/document.gif"); //$NON-NLS-1$
    }

}
