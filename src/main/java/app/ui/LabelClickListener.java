package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

/**
 * Turns a press and release on a label into a click that opens the error detail dialog on the
 * details view's shell. Mouse down arms it; mouse up fires only when armed and the release lies
 * within the label's bounds, and always disarms.
 */
public class LabelClickListener extends MouseAdapter {

    final ErrorDetail2 clickAction;
    final Label label;
    final DetailsView detailsView;
    /**
     * True between a mouseDown and the next mouseUp.
     */
    boolean armed = false;


    public LabelClickListener(DetailsView _detailsView, Label _label, ErrorDetail2 _clickAction) {
        super();
        detailsView = _detailsView;
        label = _label;
        clickAction = _clickAction;
    }

    /* 
     * (non-Javadoc)
     * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    @Override
    public void mouseDown(MouseEvent _mouseDownEvent) {
        armed = true;
    }
    
    /**
     * Event coordinates are relative to the label; for a 100 by 20 label, (99, 19) is inside and
     * (100, 5) is not.
     */
    private boolean isInside(MouseEvent trigger) {
        Point size = label.getSize();
        if (trigger.x >= 0 && trigger.y >= 0 && trigger.x < size.x && trigger.y < size.y)
            return true;

        return false;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
     */
    @Override
    public void mouseUp(MouseEvent _mouseUpEvent) {
        if (armed && isInside(_mouseUpEvent)) {
            clickAction.showDialog(detailsView.getShell());
        }

        // Reset in every case, so a later release without a fresh press does not fire.
        armed = false;
    }

}
