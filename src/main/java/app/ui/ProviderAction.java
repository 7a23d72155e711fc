/*
 * Opens each selected file with whatever resource ResourceFinder finds for its operating-system
 * path.
 */
package app.ui;

/**
 * Opens the selected files with the resource found for their local path.
 * 
 */
public class ProviderAction extends MenuSubmenuModel  {

	public MenuSubmenuModel configure(BrowserContext parent, String name, ViewContext selSource){
		return super.configure(parent, name, selSource);
	}
    
    public void performAction(FileSelection selected, int style) throws ContentException, UserException {
        // Files with no matching resource are skipped quietly; a PathException is wrapped and
        // thrown, so files after it are not opened.
        for(FileView df : selected.getFiles()) {
            if(df != null) {
                try {
                    TextResource ar = FacadeApplication.getService(ResourceFinder.class).findResource(df.getOSPath());
                    if(ar != null) {
                        df.openFile(ar, true);
                    }
                } catch(PathException exc) {
                    throw wrapError(exc);
                }
            }
        }
    }
    
    protected boolean checkEnabled() {
        // Besides a non-empty selection, the application settings must also report ready.
        return !getSelection().isEmpty() && FacadeApplication.getSettings().isReady();
    }
    
    
    public String getName() {
        return getDisplayName();
    }
    
    public MenuAction init(BrowserContext parent, String name, ViewContext selSource) {
    	return configure(parent, name, selSource);
    }
    
}
