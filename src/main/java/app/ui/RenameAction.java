/*
 * Decides when renaming is allowed and what the menu label says. It opens the link dialog for a
 * single folder and the file-node details otherwise.
 */
package app.ui;

/**
 * Renames files and folders.
 * 
 */
public class RenameAction extends MenuSubmenuModel  {   
   
    public MenuAction bindContext(BrowserContext parent, ViewContext selSource) {
        return super.configure(parent, ActionIdentifiers.RENAME, selSource);
    }
    
    public void performAction(FileSelection selected, int style) {
    	if (selected.isSingleFolder() ) {
    		FacadeApplication.getRootApp().showLink(this.getShell(), selected.getSingleFolderObject());	
    	}
    	else {
    		FacadeApplication.getRootApp().showFileNodeDetails(this.getShell(), selected.getSingleNode());
    	}
    	 	    
    }
 
    protected boolean checkEnabled() {		
    	boolean result = getParentContext().getBrowserState().isAvailable();  
    	// The label is set before the availability result is used, so it reflects lock and group
    	// state even while the action is disabled; a lock overrides the group label.
    	if (getParentContext().getBrowserState().isLocked()) {
    		setName(ActionIdentifiers.RENAME_LOCKED);
    	} else {
    		setName(getSelection().getSingleItem() instanceof Group2 ? ActionIdentifiers.RENAME_GROUP :
    			ActionIdentifiers.RENAME);
    	}
    	if (!result) {
    		return false;
    	}
    	
        try {
            if (getSelection().isSingleFolder()) {
            	AbstractLink selectedObject = getSelection().getSingleFolderObject();
            	// Folders whose raw key passes isTypeThirtyFive() are never renamable.
            	if (selectedObject.getRawKey().isTypeThirtyFive()) {
            		return false;
            	}
            	
            	TimeMachineFilter tfh = getParentContext().getViewManager().getSelectionModel();	
            	// A folder can be renamed if it is renamable, editable, or an empty User folder.
            	// In every case the time filter must have no further entries, and the folder must
            	// not be a GroupModel.
            	return (selectedObject.canRename() || 
            			( selectedObject.resolve().getAccessLevel().allows(Permission.EDIT_ELEMENT)) ||
            	selectedObject.resolve() instanceof StorageNode && !((StorageNode) selectedObject.resolve()).hasChildren()) 
            			&& !tfh.hasFurther() && !(selectedObject.resolve() instanceof GroupModel);
            } else {
            	// Other selections need a node that is not a SharedFolderNode and whose attributes
            	// allow RENAME.
            	FileNode3 selectedNode = getSelection().getSingleNode();
            	return selectedNode != null && !(selectedNode instanceof SharedFolderNode)
				&&selectedNode.getAttributes().allows(Permission.RENAME);
            }
        } catch(ContentException exc) {
        	
        }
        // Also reached when a ContentException is caught, so read errors disable the action.
        return false;
    }    
   
}
