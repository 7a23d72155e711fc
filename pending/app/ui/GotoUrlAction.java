package app.ui;

/**
 * Goto url action.
 * 
 */
public class GotoUrlAction extends MenuItemModel {
    
    public MenuItemModel bindContext(ActionContext parent, ActionParams selSource) {
        return super.init(parent, ActionIdentifiers.GOTO_URL, selSource);
    }
    
    /**
     * This opens an input dialog prefilled with a base address, and the entered URL goes to
     * UrlOpenTask.
     */
    public void performAction(ActionTarget selection, int style) throws CancelException {
        String title = Messages2.getString("FileGotoUrlAction.title"); //$NON-NLS-1$
        String msg = Messages2.getString("FileGotoUrlAction.msg"); //$NON-NLS-1$
        String initial = "cloudfiles.example/"; //$NON-NLS-1$
        
        UrlOpenTask task = new UrlOpenTask(this, title, msg, initial);
        // This assumes the host view is a ControlView.
        ControlView swtView = (ControlView)this.getParentContext().getHostView();
        ServiceLocator.getRootApp().openInputDialog(swtView.getControl(), task); 
    }

}
