/*
 * Stores the given stamps for one element key in the callback's store, then reports completion for
 * that key and count; completion runs only after applyStamps returns.
 */
package app.ui;

class ActionTask implements Runnable {

    final ElementKey key;
    final int count;
    final StampEntry[] items;
    final StampLoadCallback context;

    ActionTask(StampLoadCallback callback, ElementKey elementKey, int n, StampEntry[] stamps) {
        this.context = callback;
        this.key = elementKey;
        this.count = n;
        this.items = stamps;
    }

    @Override
    public void run() {
        context.store.applyStamps(key, count, items);
        context.complete(key, count);
    }
}
