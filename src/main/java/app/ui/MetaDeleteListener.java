package app.ui;

import com.lanladex.presentation.browser.panes.comment.MetaDataPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A click on the delete mark removes the comment.
 */
public class MetaDeleteListener extends MouseAdapter {
    final CommentItem<?> model;

    public MetaDeleteListener(MetaDataPane pane, CommentItem<?> model) {
        this.model = model;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        model.delete();
    }
}
