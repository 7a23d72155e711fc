/*
 * A menu action that is bound to a browser context under the close-shell identifier and closes the
 * action's shell when it has one.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class CloseShellAction extends MenuAction {

  @Override
  public MenuAction bindContext(BrowserContext target, ViewContext baseContext) {
    return super.init(target, ActionIdentifiers.CLOSE_SHELL, baseContext);
  }

  @Override
  protected void performAction(FileSelection selection, int flags) {
    Shell shell = getShell();
    if (shell != null) {
      shell.close();
    }
  }

}
