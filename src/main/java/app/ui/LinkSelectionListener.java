package app.ui;

import com.lanladex.presentation.browser.panes.info.MessageInfoPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the target of a link clicked in a message pane in the browser.
 */
public class LinkSelectionListener extends SelectionAdapter {
    final MessageInfoPane pane;

    public LinkSelectionListener(MessageInfoPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // For a Link widget, the event text holds the href of the anchor clicked.
        if (e.text != null) {
            FacadeApplication.getService(ImageLookup.class).launchUrl(pane.getDisplay(), e.text, false);
        }
    }
}
