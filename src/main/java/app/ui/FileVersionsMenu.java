/*
 * Builds a submenu for one modified file: one entry per stored cache version, in array order,
 * followed by an entry for the current cache. Each entry is an action that moves the time filter
 * and opens that version.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu to open previous versions of file
 * 
 */
public class FileVersionsMenu extends MenuCommandModel {
	
    public MenuCommandModel configure(BrowserContext parent, ViewContext selSource) {
        return super.configure(parent, Messages.getString("FileOpenVersionSubmenu.TimeTravelTo"), selSource); //$NON-NLS-1$
    }
    
    @Override
    protected boolean checkEnabled() {
        
        AbstractFileItem2 nd = getSelection().getSingleItem();
		// The menu is shown only for a single modified FileNode2.
		if(nd instanceof FileNode2){
    		return ((FileNode2)nd).isModified();	
    	}else{
    		return false;
    	}
    	
    }
    
    public List<MenuAction> loadItems() throws ContentException {

        FileView[] files = getSelection().getFiles();
        
        ArrayList<MenuAction> actions = new ArrayList<MenuAction>();
        
        // Only the first selected file is used, and it is assumed to be a FileNode2.
        if (files.length > 0){
        	FileView df = files[0];        
	
	    	FileNode2 file = (FileNode2)df.getLocalItem();
	    	
	    	ManagedFile[] localVersions = file.getAllCaches();	    	
	    	
	    	// Index length-i walks forward: for three versions i runs 3, 2, 1 and the indexes are
	    	// 0, 1, 2, so entries keep the array order.
	    	for(int i = localVersions.length; i>0 ; i--){
	    		
	    		final ManagedFile localVersion = localVersions[localVersions.length-i];
	    		long modificationDate = localVersion.getModificationDate();
	            Session2 session = getSession();
	            // The owner shown is the name of the root folder for the version's storage
	            // location, cast to StorageNode.
	            StorageNode user = (StorageNode) session.getRootFolder(localVersion.getStorageLocation());    
	            // The label fills a message template with the formatted modification time and
	            // owner, then appends the formatted byte length after a comma.
	            final String info = Messages.getString("FileOpenVersionSubmenu.ModifiedByWhom",            		
	                    Formatter.formatDateTime(modificationDate), 
	                    user.getNameSafely().replace('@', (char)('a')))+", "+ Formatter.formatSize(localVersion.length());
	    		actions.add(new OpenPreviousVersionAction(this,modificationDate, df, localVersion).init(this.getParentContext(),
	    				info, this.getSelectionSource()));	      
	    	}
	    	
	    	final ManagedFile localVersion = file.getCache();
	    	
	    	// The latest-version entry is always added last, after all previous versions.
	    	actions.add(new OpenLatestVersionAction(this, file, localVersion).init(this.getParentContext(), 
	    			Messages.getString("FileOpenVersionSubmenu.LatestVersion"), this.getSelectionSource()));
        }
        // An empty selection yields an empty list.
        return actions;
    }
    
    public MenuAction bindContext(BrowserContext context, ViewContext params) {
		return configure(context, params);
	}
}
