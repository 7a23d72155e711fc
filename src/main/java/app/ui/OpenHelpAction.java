/*
 * Menu action that passes the support base URL from ButtonStyles to showMessage on this action's
 * display, with false.
 */
package app.ui;

public class OpenHelpAction extends MenuAction {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.init(context, ActionIdentifiers.OPEN_HELP, viewContext);
   }

   @Override
   public void performAction(FileSelection selection, int mode) {
      this.showMessage(this.getDisplay(), ButtonStyles.supportBaseUrl(), false);
   }
}
