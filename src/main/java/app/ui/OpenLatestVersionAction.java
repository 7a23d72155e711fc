/*
 * Menu entry that moves the time filter to a suitable point and opens the newest cached copy of a
 * file.
 */
package app.ui;

class OpenLatestVersionAction extends MenuAction {
    
    final FileNode2 versionSet;
    final ManagedFile latestVersion;
	final FileVersionsMenu parent;
	
    OpenLatestVersionAction(FileVersionsMenu parent, FileNode2 versionSet,
            ManagedFile latestVersion) {
        super();
        this.parent = parent;
		this.versionSet = versionSet;
        this.latestVersion = latestVersion;
    }



    protected void performAction(FileSelection selection, int style) throws UserException {
        TimeMachineFilter filter = this.getParentContext().getViewManager().getSelectionModel();
        
        // A file in the bin is shown one unit before its deletion time; otherwise an available
        // filter jumps to Long.MAX_VALUE, the latest possible point.
        if(versionSet.isInBin()) { 
            filter.jumpTo(versionSet.getDeletedTime() - 1);
        } else if(filter.isAvailable()) {
            filter.jumpTo(Long.MAX_VALUE); 
        }
        // Opens through the first selected view, so the selection must not be empty.
        FileView[] files = selection.getFiles();
        files[0].openWith(latestVersion, null, true);
    }

}
