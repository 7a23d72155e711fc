/*
 * A page fetch for PagedLoader whose result is held through AbstractIndex. send asks the source
 * exactly once. A first page (pos 0, no cursor) goes through onRangeRead, and a later page goes
 * through onRangeWrite with its cursor and position. When an answer arrives, a request for the
 * following page is pushed to the front of the owner's remote queue before the elements are stored
 * as the result.
 */
package app.ui;

class PageRequest extends AbstractIndex<KeyedElements[]> implements RangeReadListener, RangeWriteListener {


    private final int pos;
    private final KeyRange cursor;
    private boolean requested;
    private final ExtendedListener source;

    final PagedLoader owner;

    public PageRequest(PagedLoader owner, ExtendedListener source) {
        this(owner, source, null, 0);
    }

    public PageRequest(PagedLoader owner, ExtendedListener source, KeyRange cursor, int pos) {
        super();
        this.owner = owner;
        this.source = source;
        this.cursor = cursor;
        this.pos = pos;
        this.requested = false;
        // The request is sent at construction only while fewer than five remote requests are
        // queued. Otherwise it is sent later, by getPageItems.
        if (owner.remotePages.size() < 5)
            send();
    }


    public synchronized KeyedElements[] getPageItems() {
        send();
        return getUnchecked();
    }

    private synchronized void send() {
        if (!requested) {
            if (pos == 0) {
                assert cursor == null;

                source.onRangeRead(this, owner.minSize, owner.pageSize, owner.config);
            } else {
                source.onRangeWrite(this, owner.minSize, cursor, pos, owner.pageSize, owner.config);
            }
            requested = true;
        }
    }



    @Override
    public void onRangeRead(KeyRange next, int nextPos, KeyedElements[] elements) {
        // A null cursor or a negative position means there is no following page to queue.
        if (next != null && nextPos >= 0)
            owner.remotePages.addFirst(new PageRequest(owner, source, next, nextPos));
        super.setResult(elements);
    }


    @Override
    public void onRangeWrite(KeyRange next, int nextPos, KeyedElements[] elements) {
        onRangeRead(next, nextPos, elements);
    }
}
