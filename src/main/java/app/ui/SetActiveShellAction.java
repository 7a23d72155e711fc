/*
 * Action that asks the root application to dismiss this action's shell, passing null instead when
 * the shell is disposed.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class SetActiveShellAction extends MenuAction {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.init(context, ActionIdentifiers.SET_ACTIVE_SHELL, viewContext);
   }

   @Override
   public void performAction(FileSelection selection, int mode) {
      Shell shell = this.getShell();
      // A disposed shell is replaced by null before it is handed on; with no root application
      // nothing is dismissed.
      if (shell != null && shell.isDisposed()) {
         shell = null;
      }

      if (FacadeApplication.getRootApp() != null) {
         FacadeApplication.getRootApp().dismiss(shell);
      }

   }
}
