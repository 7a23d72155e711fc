/*
 * Opens the item's dialog on the composite's shell only when a press is followed by a release
 * inside the close label; mouseDown arms the action and mouseUp checks the position, then disarms
 * it.
 */
package app.ui;

import com.lanladex.presentation.browser.context.MessageGroupComposite;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * Shows the message's dialog when the mouse is pressed and released within
 * the label.
 */
public class ClickAction extends MouseAdapter {
    boolean armed = false;
    final ErrorDetail2 item;
    final MessageGroupComposite composite;

    public ClickAction(MessageGroupComposite composite, ErrorDetail2 item) {
        this.composite = composite;
        this.item = item;
    }

    @Override
    public void mouseDown(MouseEvent e) {
        armed = true;
    }

    private boolean isInside(MouseEvent e) {
        Point size = MessageGroupComposite.closeLabelOf(composite).getSize();
        if (e.x < 0.0 || e.y < 0.0) {
            return false;
        } else if ((e.x >= size.x) || e.y >= size.y) {
            return false;
        }
        return true;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (armed && isInside(e)) {
            item.showDialog(composite.getShell());
        }
        // Cleared on every release, so each dialog needs a fresh press.
        armed = false;
    }
}
