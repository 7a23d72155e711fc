/*
 * Menu action that asks the user for a URL in a text prompt and passes the answer to UrlOpenTask,
 * which navigates the browser there.
 */
package app.ui;

/**
 * Goto url action.
 * 
 */
public class GotoUrlAction extends MenuAction {
    
    public MenuAction bindContext(BrowserContext parent, ViewContext selSource) {
        return super.init(parent, ActionIdentifiers.GOTO_URL, selSource);
    }
    
    public void performAction(FileSelection selection, int style) throws TaskAbortException {
        String title = Messages.getString("FileGotoUrlAction.title"); //$NON-NLS-1$
        String msg = Messages.getString("FileGotoUrlAction.msg"); //$NON-NLS-1$
        String initial = "cloudfiles.example/"; //$NON-NLS-1$
        
        // The task holds the prompt title, message and initial text, and uses this action to reach
        // the browser state.
        UrlOpenTask task = new UrlOpenTask(this, title, msg, initial);
        // This assumes the host view is a ShellView.
        ShellView swtView = (ShellView)this.getParentContext().getListener();
        FacadeApplication.getRootApp().promptText(swtView.getControl(), task); 
    }

}
