package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Runs the current welcome page's action when its link is clicked.
 */
class ActionMouseListener extends MouseAdapter {
    final WelcomeDialog owner;
    final WelcomePage page;

    ActionMouseListener(WelcomeDialog owner, WelcomePage page) {
        this.owner = owner;
        this.page = page;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        page.getAction().execute();
    }
}
