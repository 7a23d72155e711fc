/*
 * Keeps a small arrow label pinned to a widget. Each move or resize of the widget runs one update,
 * which either hides the arrow or places it at the widget's edge, centred vertically.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

final class AnchorPositionListener extends ControlAdapter {
    final VisibilityState stateSource;
    final boolean visibleWhen;
    final MenuAction source;
    final Label anchor;
    final Control widget;
    final int direction;

    AnchorPositionListener(VisibilityState stateSource, boolean visibleWhen, MenuAction source, Label anchor, Control widget, int direction) {
        this.stateSource = stateSource;
        this.visibleWhen = visibleWhen;
        this.source = source;
        this.anchor = anchor;
        this.widget = widget;
        this.direction = direction;
    }

    @Override
    public void controlResized(ControlEvent e) {
        update();
    }

    @Override
    public void controlMoved(ControlEvent e) {
        update();
    }

    private void update() {
        // The arrow stays hidden unless the visibility state matches visibleWhen and the action is
        // enabled; either mismatch hides it.
        if (stateSource.isVisible() != visibleWhen || !source.isEnabled()) {
            anchor.setVisible(false);
            return;
        }
        anchor.setVisible(true);
        Rectangle bounds = widget.getBounds();
        int horizontalOffset = (FacadeApplication.getService(Preferences.class).getLevel() == 1) ? 1 : 0;
        int x = bounds.x + horizontalOffset;
        // A LEFT arrow sits over the widget's right edge, its 8-pixel width overlapping by 7. For
        // example, bounds x 10, width 100 and level 0 give x 103.
        if ((direction & SWT.LEFT) == SWT.LEFT) {
            x += bounds.width - 7;
        } else if (!visibleWhen) {
            x -= 1;
        }
        // Centres the 31-pixel-tall arrow on the widget: bounds y 20 and height 40 give 20 + 20 -
        // 15 = 25.
        anchor.setBounds(x, bounds.y + (bounds.height / 2) - 15, 8, 31);
    }
}
