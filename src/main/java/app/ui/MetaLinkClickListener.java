package app.ui;

import com.lanladex.presentation.browser.panes.comment.MetaDataPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A left click on a link in the comment text opens its address; on an action it runs the action.
 */
public class MetaLinkClickListener extends MouseAdapter {
    final MetaDataPane pane;
    final CommentItem<?> model;

    public MetaLinkClickListener(MetaDataPane pane, CommentItem<?> model) {
        this.pane = pane;
        this.model = model;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (e.button != 1) {
            return;
        }
        Object data = MetaDataPane.dataAt(pane, e);
        if (data instanceof String) {
            model.getFacade().openUrl((String) data);
        } else if (data instanceof Action) {
            ((Action) data).execute();
        }
    }
}
