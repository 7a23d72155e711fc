package app.ui;

import com.lanladex.presentation.browser.context.MessageGroupComposite;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Passes the text of a selection event on as the hint when run, unless the
 * composite has been disposed.
 */
public class TextSubmitTask implements Runnable {
    final SelectionEvent event;
    final MessageGroupComposite composite;

    public TextSubmitTask(MessageGroupComposite composite, SelectionEvent event) {
        this.composite = composite;
        this.event = event;
    }

    @Override
    public void run() {
        if (!composite.isDisposed()) {
            MessageGroupComposite.groupOf(composite).setHint(event.text);
        }
    }
}
