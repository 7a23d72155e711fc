package de.ikoffice.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the IKOffice SplitButton widget: a push button whose right-hand part shows a
 * drop-down arrow. A click on the arrow part asks the listeners to show their menu, a click
 * elsewhere reports a plain button selection.
 */
public class SplitButton extends Button {

    private static final int ARROW_WIDTH = 16;

    private final List<SplitButtonSelectionListener> listeners = new ArrayList<SplitButtonSelectionListener>();
    private final boolean split;
    private int lastMouseX = -1;

    /**
     * @param split whether the arrow part is shown and handled
     * @param flat unused by this stand-in
     * @param fullWidth unused by this stand-in
     */
    public SplitButton(Composite parent, int style, boolean split, boolean flat, boolean fullWidth) {
        super(parent, style | SWT.PUSH);
        this.split = split;
        addListener(SWT.MouseDown, e -> lastMouseX = e.x);
        addListener(SWT.Selection, e -> fireSelection());
        if (split) {
            addListener(SWT.Paint, e -> paintArrow(e.gc));
        }
    }

    public void addSplitButtonSelectionListener(SplitButtonSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeSplitButtonSelectionListener(SplitButtonSelectionListener listener) {
        listeners.remove(listener);
    }

    private void fireSelection() {
        boolean onArrow = split && lastMouseX >= getSize().x - ARROW_WIDTH;
        lastMouseX = -1;
        for (SplitButtonSelectionListener listener : new ArrayList<SplitButtonSelectionListener>(listeners)) {
            if (!onArrow || !listener.showMenu()) {
                listener.buttonSelected();
            }
        }
    }

    private void paintArrow(GC gc) {
        Point size = getSize();
        int x = size.x - ARROW_WIDTH / 2 - 4;
        int y = size.y / 2 - 2;
        gc.setBackground(getForeground());
        gc.fillPolygon(new int[] { x, y, x + 8, y, x + 4, y + 4 });
    }

    @Override
    protected void checkSubclass() {
    }
}
