/*
 * Menu action, shown with the cross icon, that closes its parent browser context when performed;
 * the selection and mode are ignored.
 */
package app.ui;

public class CloseAction extends MenuAction {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.init(context, ActionIdentifiers.CLOSE, viewContext);
   }

   @Override
   public ImageSource getChildren() {
      return new ResourceIcon("actions/cross.gif");
   }

   @Override
   protected void performAction(FileSelection selection, int mode) {
      this.getParentContext().close();
   }
}
