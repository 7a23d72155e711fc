/*
 * Selection listener that flips the given pane between expanded and collapsed on each selection;
 * default selection does nothing.
 */
package app.ui;

import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ExpandPaneToggleListener implements SelectionListener {

    final ExpandablePane pane;

    public ExpandPaneToggleListener(ExpandablePane expandablePane) {
        this.pane = expandablePane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        pane.setExpanded(!pane.getExpanded());
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }

}
