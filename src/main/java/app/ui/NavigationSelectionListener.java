package app.ui;

import com.lanladex.presentation.widget.NavigationPane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Handles navigation of pages when the entries of the {@link NavigationPane}
 * are selected.
 * 
 */
public class NavigationSelectionListener implements SelectionListener {

    final NavigationPane pane;

    /**
     * Moves the pager to the page a selected navigation entry names.
     */
    public NavigationSelectionListener(NavigationPane pane) {
        this.pane = pane;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // entries are labelled from 1, pages are indexed from 0
        int index = Integer.parseInt(e.text);
        NavigationPane.getModel(pane).setProgress(--index);
    }

}
