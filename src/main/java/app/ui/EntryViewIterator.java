/*
 * ListIterator over an EntryView with a cursor relative to the view; each read maps it into the
 * shared array as view.fromIndex + index. Every call that moves or reports the cursor first checks
 * the view's modification count, and add, set and remove throw UnsupportedOperationException.
 */
package app.ui;

import java.util.ListIterator;

/**
 * {@link EntryView} Iterator.
 */
class EntryViewIterator implements ListIterator<ElementKey> {

    final EntryView view;
    int index = 0;

    /**
     * Constructs an EntryViewIterator instance.
     *
     * @param view  the view to use
     * @param index the start index
     */
    EntryViewIterator(EntryView view, int index) {

        this.view = view;
        // The start index is not range-checked here.
        this.index = index;
    }

    public boolean hasNext() {
        view.checkModCount();
        // Reads the view's size field directly, because view.size() would repeat the modification
        // check.
        return index < view.size;
    }

    public FlaggedKey nextEntry() {

        view.checkModCount();
        // Returns the element at the cursor, then advances. Calling next and then previous
        // therefore returns the same element twice.
        return view.array[view.fromIndex + (index++)];
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void addEntry(ElementKey e) {
        throw new UnsupportedOperationException();
    }

    public boolean hasPrevious() {
        view.checkModCount();
        return index > 0;
    }

    public int nextIndex() {
        view.checkModCount();
        return index;
    }

    public FlaggedKey previousEntry() {

        view.checkModCount();
        // Moves back first, then reads; from index 3 this returns the view's element 2.
        return view.array[view.fromIndex + (--index)];
    }

    public int previousIndex() {
        view.checkModCount();
        // At the start this reports -1.
        return index - 1;
    }

    public void setEntry(ElementKey e) {
        throw new UnsupportedOperationException();
    }

    public void add(ElementKey e) {
        addEntry(e);
    }

    public void set(ElementKey e) {
        setEntry(e);
    }

    public ElementKey previous() {
        return previousEntry();
    }

    public ElementKey next() {
        return nextEntry();
    }

}
