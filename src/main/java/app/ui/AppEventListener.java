/*
 * Callbacks for attaching a display, session events and session info, logout, sync start and
 * finish, and quitting.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

public interface AppEventListener {

    void attachDisplay(Display display);

    void onSessionEvent(DialogPresenter e, Display display);

    void onSessionInfo(Session2 info);

    void notifyLogout();
    
    void onSyncStarted();
    
    void onSyncFinished();
    
    void onQuit();
}
