/*
 * Menu action, shown with the bell icon, that opens a ComputerActions view with code 4 on the
 * shell of the parent context's view.
 */
package app.ui;

public class BellAction extends MenuAction {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.init(context, ActionIdentifiers.BELL, viewContext);
   }

   @Override
   public void performAction(FileSelection selection, int mode) {
      // The parent view must be a ShellView, or this cast throws ClassCastException.
      ComputerActions.open(this.getWorkbench(), ((ShellView)this.getParentContext().getView()).getControl().getShell(), 4);
   }

   @Override
   public ImageSource getChildren() {
      return new ResourceIcon("actions/bell.gif");
   }
}
