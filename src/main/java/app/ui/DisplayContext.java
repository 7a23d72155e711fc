package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Hands the dialog presenter's session changes on to the session application that runs on the
 * given display.
 */
public class DisplayContext {
    private final Display display;
    private UserSession3 root;

    public DisplayContext(Display display) {
        this.display = display;
    }

    public void setRoot(UserSession3 root) {
        this.root = root;
    }

    public void onSessionInfo(ItemKey context) {
        root.onLogin(context.getUserSession(), context.getGroupModel());
    }

    public void notifyLogout() {
        root.notifyLogout();
    }
}
