/*
 * Implements AppEventListener with empty handlers for every event except attachDisplay, which
 * builds a TaskBarManager for the given Display.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

public class DefaultLoggingService implements AppEventListener {

  private TaskBarManager uiHelper;

  public DefaultLoggingService() {
  }

  @Override
  public void notifyLogout() {
  }


  @Override
  public void attachDisplay(Display display) {
    // The manager is created only on the first call, and later calls keep the one built for the
    // first Display.
    if (uiHelper == null) {
      uiHelper = new TaskBarManager(display);
    }
  }

  @Override
  public void onSessionEvent(DialogPresenter se, Display display) {
  }


  @Override
  public void onSyncStarted() {
  }

  @Override
  public void onSyncFinished() {
  }

  @Override
  public void onQuit() {
  }

  @Override
  public void onSessionInfo(Session2 info) {
  }

}
