/*
 * Runnable that passes each element of the list to listener.onAdded in list order, casting
 * elements to ProgressTracker while iterating.
 */
package app.ui;

import java.util.ArrayList;

class ListNotifier2 implements Runnable {
    ListNotifier2(PieceTracker outer, ArrayList list, ItemListener2 aListener) {
        this.outer = outer;
        items = list;
        listener = aListener;
    }
    final ArrayList items;
    final ItemListener2 listener;
    final PieceTracker outer;
    @Override
    public void run() {
        for(ProgressTracker tracker : (ArrayList<ProgressTracker>)items)
            // notify the listener of each item
            listener.onAdded(tracker);
    }
}
