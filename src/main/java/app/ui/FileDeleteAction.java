/*
 * Deletes the selected files and folders after choosing a delete mode and asking the user to
 * confirm. performAction picks the mode with chooseDeleteMode, gathers sync folders and groups the
 * selected nodes by parent folder with addToGroup. It then asks through confirmDelete and, for
 * large deletes outside the bin, a second time using the count from totalSize. Pending tasks of
 * each sync folder are awaited before anything is removed. Each parent group is then deleted under
 * one progress monitor sized by that same count, while checkEnabled separately decides whether the
 * menu entry can be used at all.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes files and folders.
 * 
 */
public class FileDeleteAction extends MenuSubmenuModel  {
    

    private static final Logger log = LoggerFactory.getLogger(FileDeleteAction.class);
    
     public MenuAction bindContext(BrowserContext parent, ViewContext selSource) {
        return super.configure(parent, ActionIdentifiers.DELETE, selSource);
    }
     	
    public ImageSource getChildren() {
        return new ResourceIcon("actions/cross.gif");
    }
 
    /**
     * The body runs only when runInBackground(style) is true; otherwise the call does nothing.
     * Declining the first confirmation returns silently, and declining the second throws
     * TaskAbortException; in both cases nothing is deleted.
     */
    public void performAction(FileSelection selection, int style) throws ContentException, TaskAbortException, UserException {
    	log.info("delete action started");
    	if(runInBackground(style)) {
    		// The mode is computed before the emptiness check, so it must cope with an empty
    		// selection; that case is rejected right after anyway.
    		DeleteMode mode = chooseDeleteMode(selection, style);
	    	List<EntryNode> syncSelection = collectSyncFolders(selection);
	    	
	    	if(selection.isEmpty()) {
	    		throw new UserException(Messages.getString("FileDeleteAction.3"), false);	
	    	}

	    	// NONE is what the getAccess fold in chooseDeleteMode settled on; it stops the delete
	    	// with a user-facing message before any prompt.
	    	if(mode == DeleteMode.NONE) {
	    		throw new UserException(Messages.getString("FileDeleteAction.selection"), false);
	    	}
	    	
	    	// Keys are parent folders from getParentFolder, so the loop below makes one delete
	    	// call per folder; a null parent would form its own key, which HashMap permits.
	    	HashMap<RemoteNode, ArrayList<FileNode3>> grouped = new HashMap<RemoteNode, ArrayList<FileNode3>>();
	    	FileView[] selNodes = selection.getFiles();
	    	for(FileView nd : selNodes) {
	            FileNode3 lf = nd.getItem();
	            addToGroup(grouped, lf);
	        }
	        // selection.size() picks between single-item and multi-item wording, and a non-zero
	        // sync count switches to the two-button choice dialog.
	        if(confirmDelete(grouped, mode, selection.size(), syncSelection.size())) {
		        // Example: one plain file plus one folder whose size info reports 3 done and 5
		        // items gives 1 + 1 + 8 = 10, below the threshold of 20, so no second prompt
		        // appears.
		        int totalSize = totalSize(grouped);
		        
		        // Moving to the bin skips this extra warning; every other mode asks again once the
		        // counted size reaches 20.
		        if(totalSize >= 20 && mode != DeleteMode.MOVE_TO_BIN) {
			        boolean answer = FacadeApplication.getRootApp().confirm(null, 
			                Messages.getString("FileDeleteAction.many.title"), //$NON-NLS-1$
			                Messages.getString("FileDeleteAction.many.2", totalSize)+'\n' + //$NON-NLS-1$
			                        Messages.getString("FileDeleteAction.all.3")); //$NON-NLS-1$
			        if (!answer){					
			        	throw new TaskAbortException();
			        }			
		        }
		        
		        // Each sync folder's pending tasks must finish before deletion starts; a null
		        // transaction or a failed wait aborts the whole delete, so a failure at the second
		        // of three folders leaves every selected item in place.
		        for(EntryNode it : syncSelection){
		        	Transaction nb = FolderUtils.runTasks(it);
		        	if (nb != null){
		    			try {
							if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
							nb.awaitCompletion();
						} catch (ServiceException e) {
							throw new TaskAbortException();
						}
		    		}else{
		    			throw new TaskAbortException();
		    		}
		        }
		        

		        // The monitor gets totalSize work units, the same figure the confirmation used,
		        // and is shown before any group is processed.
		        FixedWorkProgress<ReportingMonitor> msp = new FixedWorkProgress<ReportingMonitor>(
		                this.getDisplayName(), Messages.getString("FileDeleteAction.DeletingItems", totalSize), //$NON-NLS-1$
		                new FixedWork(totalSize));
		        FacadeApplication.getRootApp().showProgress(this.getShell(), msp);
		        try {
		            // One timestamp taken before the loop is handed to every folder's
		            // deleteItemsMode call, so all groups in this run share it.
		            long dt = Clock2.now();
		            
		            Iterator<Map.Entry<RemoteNode, ArrayList<FileNode3>>> iter = grouped.entrySet().iterator();
		            while(iter.hasNext()) {
		            	Map.Entry<RemoteNode, ArrayList<FileNode3>> entry = iter.next();
		                ArrayList<FileNode3> elements = entry.getValue();
		                RemoteNode folder = entry.getKey();
		                
		                // ContainerNode groups are deleted through the cached folder with the
		                // chosen mode, and each element is cast to ResourceNode, so such groups
		                // must hold only ResourceNode entries. Other folders receive the nodes
		                // through attach and then fire a GENERAL event; the mode is not passed to
		                // them.
		                if (folder instanceof ContainerNode){
							FolderItem2 cachedFolder = ((ContainerNode)folder).getFolder();
							List<AbstractLink> children = new ArrayList<AbstractLink>();
							for(Iterator<FileNode3> iterator = elements.iterator(); iterator.hasNext();){
								children.add(((ResourceNode)iterator.next()).getNativeItem());
							}
							cachedFolder.deleteItemsMode(msp.getMonitor(), mode, dt, true, children);
						} else {
							folder.attach(msp.getMonitor(), elements.toArray(new FileNode3[elements.size()]));
							folder.fireEvent(Category.GENERAL, null);
						}
		            }
		        } catch(ServiceException exc) {
		        	// A ServiceException from any group leaves the loop, so later groups are not
		        	// processed; the error goes to the monitor instead of being thrown.
		        	msp.getMonitor().notifyProblem(wrapError(exc));
		        } finally {
		        	// Runs on success and failure alike, so the progress display is always closed.
		        	msp.getMonitor().done();
				}
	        }
    	}
    }

    /**
     * Returns the total tree size of the specified list of delete operations
     */
    private int totalSize(HashMap<RemoteNode, ArrayList<FileNode3>> grouped) {
        // Each node counts once. A ResourceNode whose native item is not an ItemLink2 and resolves
        // to a FolderItem2 also adds its size info's done plus items, when that info exists, and a
        // RoofFolder adds getSize(); other nodes count only one.
        int totalSize = 0;
        Iterator<ArrayList<FileNode3>> iter = grouped.values().iterator();
        while(iter.hasNext()) {
            ArrayList<FileNode3> elements = iter.next();
            Iterator<FileNode3> iterator = elements.iterator();
            while(iterator.hasNext()) {
                FileNode3 nd = iterator.next();
                // The increment comes before any call that can fail, so a ContentException keeps
                // the node's base count of one and skips only its extra size.
                try {
                    totalSize++;
                    if(nd instanceof ResourceNode) {
                        ResourceNode mn = (ResourceNode) nd;
                        if(!(mn.getNativeItem() instanceof ItemLink2)) {
                            if(mn.getNativeItem().resolve() instanceof FolderItem2) {
                                
                                TransferProgress size = ((FolderItem2)mn.getNativeItem().resolve()).getSizeInfo();
                                if(size != null){
                                	totalSize += size.getDone() + size.getItems();
                                }
                            }
                        }
                        
                    } else if(nd instanceof RoofFolder) {
                        totalSize += nd.getSize();
                        
                    }
                } catch(ContentException exc) {
                    // ignore
                }
            }
        }
        return totalSize;
    }

    /**
     * Asks user for a confirmation on this operation. Returns true
     * if user decides to continue.
     */
    private boolean confirmDelete(Map<RemoteNode, ArrayList<FileNode3>> grouped, DeleteMode mode, int totalItems, int syncItems) {
        boolean result = false; 
        int totalSize = 0;
        String title, msg;
        // Single-item prompts use the first element of the first group, which is the only one when
        // exactly one item was selected. The checks run in the order sync, folder, link, file, so
        // the sync wording wins whenever any sync folder was found.
        if(totalItems == 1) {
            ArrayList<FileNode3> elements = grouped.values().iterator().next();
            FileNode3 target = elements.iterator().next();
            String name;
            try {
                name = target.getPath().getName();
            } catch(ContentException exc) {
                // A name that cannot be read is shown as an ellipsis rather than failing the
                // prompt.
                name = "..."; //$NON-NLS-1$
            }
            
            
            if(syncItems > 0) {
                title = Messages.getString("FileDeleteAction.syncfolder.1"); //$NON-NLS-1$
                if(mode == DeleteMode.MOVE_TO_BIN){
                	msg = Messages.getString("FileDeleteAction.syncfolder.MOVE_TO_BIN.DeleteSyncFolder.AskAgain", new Object[]{name}); //$NON-NLS-1$
                }else{
                	msg = Messages.getString("FileDeleteAction.syncfolder.DIRECT.DeleteSyncFolder.AskAgain", new Object[]{name})+"\n"+Messages.getString("FileDeleteAction.all.3"); //$NON-NLS-1$
                }
                // Sync folders get the choice dialog with explicit delete and cancel labels, and
                // its result is used directly as the go-ahead.
                result = FacadeApplication.getRootApp().confirmChoice(this.getShell(), 
                        title,
                        msg,
                        Messages.getString("FileDeleteAction.syncfolder.delete"),
                        Messages.getString("FileDeleteAction.syncfolder.abbort"),
                        8);	
            } else if(isFolder(target)) {
                title = Messages.getString("FileDeleteAction.folder.1"); //$NON-NLS-1$
                if(mode == DeleteMode.MOVE_TO_BIN){
                	msg = Messages.getString("FileDeleteAction.folder.MOVE_TO_BIN.DeleteFolder.AskAgain", new Object[]{name}); //$NON-NLS-1$
                }else{
                	msg = Messages.getString("FileDeleteAction.folder.DIRECT.DeleteFolder.AskAgain", new Object[]{name}); //$NON-NLS-1$
                }
                // Every mode except moving to the bin appends the shared warning line; folders,
                // links and files all follow this rule.
                if(mode != DeleteMode.MOVE_TO_BIN){
                	msg += "\n" +Messages.getString("FileDeleteAction.all.3"); //$NON-NLS-1$
                }
                        
            	result = FacadeApplication.getRootApp().confirm(getShell(), title, msg);
            } else if (isLink(target)){
            	title = Messages.getString("FileDeleteAction.link.1"); //$NON-NLS-1$
                
                if(mode == DeleteMode.MOVE_TO_BIN){
                	msg = Messages.getString("FileDeleteAction.link.MOVE_TO_BIN.DeleteLink.AskAgain", new Object[]{name}); //$NON-NLS-1$        	
                }else{
                	msg = Messages.getString("FileDeleteAction.link.DIRECT.DeleteLink.AskAgain", new Object[]{name}); //$NON-NLS-1$
                }
                if(mode != DeleteMode.MOVE_TO_BIN){
                	msg += "\n" +Messages.getString("FileDeleteAction.all.3"); //$NON-NLS-1$
                }
            	result = FacadeApplication.getRootApp().confirm(getShell(), title, msg);

            } else {
                title = Messages.getString("FileDeleteAction.file.1"); //$NON-NLS-1$
                if(mode == DeleteMode.MOVE_TO_BIN){
                	msg = Messages.getString("FileDeleteAction.file.MOVE_TO_BIN.DeleteFile.AskAgain", new Object[]{name}); //$NON-NLS-1$
                }else{
                	msg = Messages.getString("FileDeleteAction.file.DIRECT.DeleteFile.AskAgain", new Object[]{name}); //$NON-NLS-1$
                }
                if(mode != DeleteMode.MOVE_TO_BIN){
                	msg += "\n" +Messages.getString("FileDeleteAction.all.3"); //$NON-NLS-1$
                }
                
                result = FacadeApplication.getRootApp().confirm(getShell(), title, msg);
            }
        }
        else {
            // With several items only the count is named, and the same sync-first and
            // bin-versus-other split applies as for a single item.
            title = Messages.getString("FileDeleteAction.multiple.title"); //$NON-NLS-1$
            if(syncItems > 0) {
                if(mode == DeleteMode.MOVE_TO_BIN){
                	msg = Messages.getString("FileDeleteAction.multiple.AtleastOneSync", totalItems);	
                }else{
                	msg = Messages.getString("FileDeleteAction.multiple.DIRECT.AtleastOneSync.AskAgain", totalItems)+"\n"+Messages.getString("FileDeleteAction.all.3");
                }
                
                result = FacadeApplication.getRootApp().confirmChoice(
                		this.getShell(), 
                        title,
                        msg,
                        Messages.getString("FileDeleteAction.multiple.AtleastOneSync.delete"),
                        Messages.getString("FileDeleteAction.multiple.AtleastOneSync.abbort"),
                        8);	
            }
            else{
            	if(mode == DeleteMode.MOVE_TO_BIN){
                	msg = Messages.getString("FileDeleteAction.multiple.MOVE_TO_BIN.AskAgain", totalItems);
                }else{
                	msg = Messages.getString("FileDeleteAction.multiple.2", totalItems)+ "\n" +Messages.getString("FileDeleteAction.all.3"); //$NON-NLS-1$
                }
            	
                result = FacadeApplication.getRootApp().confirm(getShell(), title, msg);
            }
        }
        return result;
    }
    
    /**
     * Returns if the given node is treated as a folder.
     */
    private boolean isFolder(FileNode3 it){
    	// ResourceNode is tested first, so its answer comes from getLocation2().isDeletable() even
    	// if it is also a RemoteNode; any other RemoteNode counts as a folder.
    	if (it instanceof ResourceNode){
            return ((ResourceNode)it).getLocation2().isDeletable();
        }
        if (it instanceof RemoteNode){
            return true;
        }
        return false;
    }
    
    private boolean isLink(FileNode3 it){
    	if (it instanceof ResourceNode){
            // Only ResourceNode entries can count as links; the element type is compared with a
            // fixed code.
            return ((ResourceNode)it).getLocation2().getElementType() == 19;
        }
        return false;
    }
    

    /**
     * Adds the file node to the appropriate group.
     */
    protected void addToGroup(HashMap<RemoteNode, ArrayList<FileNode3>> sgrouped, FileNode3 newNode) throws ContentException {
        // A parent's list is created on first use, and ArrayList keeps insertion order, so each
        // group follows the selection order.
        RemoteNode parentKey = newNode.getParentFolder();
        ArrayList<FileNode3> elements = sgrouped.get(parentKey);
        if(elements == null) {
            elements = new ArrayList<FileNode3>();
            sgrouped.put(parentKey, elements);
        }
        elements.add(newNode);
    }
    
    /**
     * The action is disabled for an empty or inactive selection, or if any file is not read-only
     * as reported by isReadOnly(), lies in no folder to delete it from (a root) or is a folder the
     * system reserves for its own use (the bin), or is a root whose parent, the node space, deletes
     * only a friend's row (the account's own root, a group). It is also disabled while the time
     * filter is visible and has further entries.
     */
    protected boolean checkEnabled() {
    	FileSelection sel = getSelection();
    	if(sel.isEmpty()) {
    		return false;
    	}
    	if(!sel.isActive()) {
        	return false;
        }
        FileView[] files = sel.getFiles();
        try {
            for(FileView df : files) {
                // One file failing any of these tests disables the action for the whole selection.
                if(!df.isReadOnly() || df.getItem().getParentFolder() == null
                        || df.getItem() instanceof ResourceNode && ((ResourceNode) df.getItem()).getItem().isReserved()
                        || df.getItem() instanceof ResourceNode && ((ResourceNode) df.getItem()).getItem() instanceof Container
                        && !(((ResourceNode) df.getItem()).getItem() instanceof StorageNode && ((StorageNode) ((ResourceNode) df.getItem()).getItem()).isFriend())) {
                    return false;
                }
            }
        } catch(ContentException e) {
            // If reading any item fails, the action stays disabled.
            return false;
        }
        TimeMachineFilter filter = getParentContext().getViewManager().getSelectionModel();
        return !(filter.isVisible() && filter.hasFurther());
    }
    
    private DeleteMode chooseDeleteMode(FileSelection selection, int style) throws ContentException{
    	// Starting mode: REMOVE_FROM_BIN when every selected folder is already deleted, else
    	// DIRECT when the style bit is set or a TargetLink is selected, else MOVE_TO_BIN.
    	boolean deleteDirectFlag = (style & 0x20000) != 0;
    	DeleteMode mode = DeleteMode.NONE;
    	DeleteMode newMode = null;
    	if(allRemovableFromBin(selection)){
    		newMode = DeleteMode.REMOVE_FROM_BIN;
    	}else if(deleteDirectFlag || hasLinks(selection)){
    		newMode = DeleteMode.DIRECT;
    	}else{
    		newMode = DeleteMode.MOVE_TO_BIN;
    	}
    	
    	// Folds the mode through every file's getAccess and repeats until a full pass returns the
    	// mode it started with. Because mode starts at NONE and newMode is never null, at least
    	// one pass runs. Example: if one file turns MOVE_TO_BIN into DIRECT, a second pass starts
    	// from DIRECT, and if it keeps DIRECT, DIRECT is returned.
    	while(newMode != mode){
        	mode = newMode;
        	newMode = nextDeleteMode(selection, mode);
    	}
    	return mode;
    }
    
    private boolean hasLinks(FileSelection selection){
    	// Only the folder list from getFolders() is checked, not the file views.
    	List<AbstractLink> targets = selection.getFolders();
    	for (AbstractLink it : targets){
    		if (it instanceof TargetLink){
    			return true;
    		}
    	}
    	return false;
    }
    
    private boolean allRemovableFromBin(FileSelection selection){
    	// An empty folder list returns true, since no entry fails the isDeleted test.
    	List<AbstractLink> targets = selection.getFolders();
    	for (AbstractLink it : targets){
    		if (!it.isDeleted()){
    			return false;	
    		}
    	}
    	return true;
    }
    
    private DeleteMode nextDeleteMode(FileSelection selection, DeleteMode mode) throws ContentException{
    	// Each file receives the mode the previous file returned, and the last answer is the
    	// result; with no files the input mode comes back unchanged, which ends the loop in
    	// chooseDeleteMode.
    	FileView[] files = selection.getFiles();
        for(FileView df : files) {
        	mode = df.getAccess(mode);
        }
        return mode;
    }
    
    /**
     * This returns the selected EntryNode items that FolderUtils reports as sync folders.
     */
    private List<EntryNode> collectSyncFolders(FileSelection selection){
    	// The list feeds both the confirmation wording and the task wait in performAction.
    	List<EntryNode> targets = new ArrayList<EntryNode>();
    	for (FileView df : selection.getFiles()){
    		if (df.getItem() instanceof ResourceNode){
    			AbstractFileItem2 it = ((ResourceNode)df.getItem()).getItem();
    			if (it instanceof EntryNode){
    				if (FolderUtils.isSyncFolder((EntryNode)it)){
    					targets.add((EntryNode)it);
    				}
    			}
    		}
    	}
    	return targets;
    }


}
