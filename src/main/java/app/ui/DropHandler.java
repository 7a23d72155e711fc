package app.ui;

import com.lanladex.presentation.browser.context.MessageGroupComposite;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Drop target on a message group; drops go to the current view state.
 */
public class DropHandler extends AbstractDropHandler {
    final MessageGroupComposite composite;

    public DropHandler(MessageGroupComposite composite, Control control) {
        super(control);
        this.composite = composite;
    }

    @Override
    protected void clearFeedback() {
        // no drag-over feedback
    }

    @Override
    protected DropPosition<?> createDropData(DropTargetEvent e, Point p) {
        return MessageGroupComposite.sessionOf(composite).getViewManager().getViewState();
    }
}
