/*
 * Enumerates a snapshot of links, copying unresolved ones so that resolving them leaves the
 * caller's objects untouched. It resolves ahead in a window of up to 100 items past the current
 * position. Each slot is cleared as it is handed out.
 */
package app.ui;

import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

public final class LinkEnumerator implements Enumeration {
    private int position;
    private int filled;
    private AbstractLink next;
    private final AbstractLink[] items;

    public LinkEnumerator(List<AbstractLink> list) {
        this.items = new AbstractLink[list.size()];
        for (int i = 0; i < this.items.length; i++) {
            AbstractLink link = list.get(i);
            if (link.getTarget() == null) {
                link = link.copy();
            }
            this.items[i] = link;
            assert this.items[i] != null;
        }
        this.position = 0;
        this.filled = 0;
        this.next = prefetch();
    }

    private AbstractLink prefetch() {
        AbstractLink link = null;
        // With 250 items, the constructor resolves items 0 to 99; after the first item is taken,
        // the limit becomes 101 and item 100 is resolved.
        while (this.filled < Math.min(this.items.length, this.position + 100)) {
            this.items[this.filled].resolve();
            this.filled++;
        }
        while (link == null && this.position < this.items.length) {
            AbstractLink current = this.items[this.position];
            // Drops the array's reference so that handed-out links are not kept alive.
            this.items[this.position] = null;
            link = current;
            this.position++;
        }
        return link;
    }

    @Override
    public boolean hasMoreElements() {
        return this.next != null;
    }

    public AbstractLink nextItem() {
        // Returns the prefetched link, and the finally block fetches the next one even when this
        // call throws.
        try {
            if (this.next == null) {
                throw new NoSuchElementException();
            }
            return this.next;
        } finally {
            this.next = prefetch();
        }
    }

    @Override
    public Object nextElement() {
        return nextItem();
    }
}
