package app.ui;

import com.lanladex.presentation.browser.panes.info.MessageInfoPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "more info" check box of a message pane: a checked box marks the message info dirty, so
 * saving it registers its transaction.
 */
public class MessageInfoSelectionListener extends SelectionAdapter {
    final MessageInfoPane pane;
    final MessageInfo info;

    public MessageInfoSelectionListener(MessageInfoPane pane, MessageInfo info) {
        this.pane = pane;
        this.info = info;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        info.setDirty(((Button) e.widget).getSelection());
    }
}
