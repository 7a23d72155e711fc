package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

/**
 * The welcome dialog's widgets: one composite per page, the footer buttons and the action link.
 */
class WelcomeControls {
    final WelcomeDialog owner;
    Composite[] pageComposites;
    Button nextButton;
    Button backButton;
    Link actionLink;

    WelcomeControls(WelcomeDialog owner) {
        this.owner = owner;
    }
}
