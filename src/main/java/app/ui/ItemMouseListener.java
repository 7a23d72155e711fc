package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener class that catches events on a SelectorItem and forwards
 * them to the SelectorList.
 *
 */
public class ItemMouseListener implements Listener {

    final SelectorList handler;
    final SelectorItem item;

    /**
     * Constructor.
     *
     * @param e            The SelectorItem the listener belongs to.
     * @param selectorList The owning SelectorList object.
     */
    public ItemMouseListener(SelectorItem e, SelectorList selectorList) {
        this.item = e;
        this.handler = selectorList;
    }

    @Override
    public void handleEvent(Event e) {
        // The focus flag is set before selecting, and the redraw comes last, so the item paints in
        // its new state.
        SelectorItem.setHasFocus(item, true);
        handler.select(item);
        item.redraw();
    }
}
