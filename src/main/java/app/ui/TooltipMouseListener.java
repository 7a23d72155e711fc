/*
 * Runs a menu action on a mouse press only when the press uses button 1 and the control's
 * visibility equals the value given at construction.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class TooltipMouseListener extends MouseAdapter {

    final VisibilityState control;

    final boolean expectedVisible;

    final MenuAction action;

    TooltipMouseListener(VisibilityState control, boolean expectedVisible, MenuAction action) {
        super();
        this.control = control;
        this.expectedVisible = expectedVisible;
        this.action = action;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // E.g. with expectedVisible false, a button-1 press runs the action only while the control
        // is hidden.
        if (control.isVisible() == expectedVisible && e.button == 1) {
            action.execute();
        }
    }
}
