package app.ui;

import com.lanladex.presentation.browser.panes.comment.VersionsAndCommentsPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Scrolling to the end of the comment list asks the model for more entries and, when its limit
 * grew, loads them.
 */
public class ScrollSelectionListener extends SelectionAdapter {
    final VersionsAndCommentsPane pane;
    final ScrollBar bar;

    public ScrollSelectionListener(VersionsAndCommentsPane pane, ScrollBar bar) {
        this.pane = pane;
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (bar.getSelection() + bar.getThumb() >= bar.getMaximum()) {
            CommentsFacade model = VersionsAndCommentsPane.modelOf(pane);
            if (model.loadMore()) {
                model.refresh(false);
            }
        }
    }
}
