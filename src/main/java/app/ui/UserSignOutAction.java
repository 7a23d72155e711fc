/*
 * A menu action that signs the user out when open files can be closed: it disposes every open
 * browser window and the current viewer, then shows the login screen. Its label depends on whether
 * the application is ready and whether a user is logged in.
 */
package app.ui;

import java.util.ArrayList;

public class UserSignOutAction extends MenuAction {

  @Override
  public MenuAction bindContext(BrowserContext target, ViewContext baseContext) {
    return super.init(target, ActionIdentifiers.SIGN_OUT, baseContext);
  }

  @Override
  protected void performAction(FileSelection selection, int flags) {
    // Nothing happens when open files cannot be closed. The contexts are copied so the loop does
    // not walk the live list while windows are disposed.
    if (FacadeApplication.canCloseOpenFiles()) {
      // The session's windows are closed before the session itself is disposed.
      for (BrowserContext open : new ArrayList<BrowserContext>(FacadeApplication.getRootApp().getContexts())) {
        ((ShellView) open.getListener()).getControl().dispose();
      }
      getViewer().dispose(true);
      FacadeApplication
        .getRootApp()
        .showLogin(
          null,
          new LoginService(SettingsHolder.getInstance()));
    }
  }

  @Override
  public String getName() {
    // Before the application is ready, the inherited name is used; after that, the label depends
    // on whether a user is logged in.
    if (FacadeApplication.isReady()) {
      if (UserSession3.current().isLoggedIn()) {
        return Messages.getString("UserSignOutAction.0");
      }
      return Messages.getString("UserSignOutAction.2");
    }
    return super.getName();
  }

}
