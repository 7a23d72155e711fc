/*
 * Menu action that passes the account help URL from ButtonStyles to showMessage on this action's
 * display, with false.
 */
package app.ui;

public class OpenSettingsAction extends MenuAction {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.init(context, ActionIdentifiers.OPEN_SETTINGS, viewContext);
   }

   @Override
   public void performAction(FileSelection selection, int mode) {
      this.showMessage(this.getDisplay(), ButtonStyles.accountHelpUrl(), false);
   }
}
