package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Hands the dialog presenter's session changes on to the session application that runs on the
 * given display, and to the tray icon it shows there.
 */
public class DisplayContext {
    private final Display display;
    private final SystrayManager systray;
    private UserSession3 root;

    public DisplayContext(Display display) {
        this.display = display;
        this.systray = new SystrayManager(display);
    }

    public void setRoot(UserSession3 root) {
        this.root = root;
        systray.subscribe(root.getEventBus());
    }

    public void onSessionInfo(ItemKey context) {
        root.onLogin(context.getUserSession(), context.getGroupModel());
        systray.setSession(context);
    }

    public void notifyLogout() {
        root.notifyLogout();
        systray.notifyLogout();
    }
}
