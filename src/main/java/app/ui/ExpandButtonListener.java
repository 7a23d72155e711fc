/*
 * Single SWT listener that routes paint, key, mouse, focus and traversal events to ExpandButton's
 * static handlers for one button; event types without a case are ignored.
 */
package app.ui;

import com.lanladex.presentation.widget.ExpandButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ExpandButtonListener implements Listener {

    final ExpandButton button;

    public ExpandButtonListener(ExpandButton button) {
        this.button = button;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.type) {
            case SWT.Paint:
                ExpandButton.forwardPaint(button, event);
                break;

            case SWT.KeyDown:
                ExpandButton.forwardKeyDown(button, event);
                break;

            case SWT.MouseDown:
                ExpandButton.forwardMouseDown(button, event);
                break;

            case SWT.MouseUp:
                ExpandButton.forwardMouseUp(button, event);
                break;

            case SWT.MouseMove:
                ExpandButton.forwardMouseMove(button, event);
                break;

            case SWT.FocusIn:
                ExpandButton.forwardRepaint(button, event);
                break;

            // Hover is set before the repaint is forwarded; leaving clears hover and disarms
            // instead of repainting.
            case SWT.MouseEnter:
                ExpandButton.setHover(button, true);
                ExpandButton.forwardRepaint(button, event);
                break;

            case SWT.MouseExit:
                ExpandButton.setHover(button, false);
                ExpandButton.forwardDisarm(button, event);
                break;

            // Losing focus disarms the button just as leaving it with the mouse does.
            case SWT.FocusOut:
                ExpandButton.forwardDisarm(button, event);
                break;

            // Setting doit lets keyboard traversal such as Tab move focus on from this control.
            case SWT.Traverse:
                event.doit = true;
                break;
        }

    }

}
