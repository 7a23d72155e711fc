/*
 * Action that opens a ComputerActions view with code 0 on the shell of the parent view's control;
 * the parent view must be a ShellView or the cast throws ClassCastException.
 */
package app.ui;

public class ShowMessageAction extends MenuAction {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.init(context, ActionIdentifiers.SHOW_MESSAGE, viewContext);
   }

   @Override
   public void performAction(FileSelection selection, int mode) {
      ComputerActions.open(this.getWorkbench(), ((ShellView)this.getParentContext().getView()).getControl().getShell(), 0);
   }
}
