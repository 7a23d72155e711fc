/*
 * Opens a web browser, at the browser state's current URL when a parent context exists and with
 * the viewer alone otherwise.
 */
package app.ui;

/**
 * Opens the browser.
 * 
 */
public class OpenUrlAction extends MenuAction {
  
  public MenuAction bindContext(BrowserContext parent, ViewContext selSource) {
        return super.init(parent, ActionIdentifiers.OPEN_BROWSER, selSource);
  }
  
  public void performAction(FileSelection selection, int style) throws ContentException {
  	if (this.getParentContext() == null ){
  		new BrowserLauncher(getViewer()).open();
  	}else {
  		String url = this.getParentContext().getBrowserState().getUrl();  		
  		new BrowserLauncher(getViewer(),url).open();
  	}
  	
  }

}
