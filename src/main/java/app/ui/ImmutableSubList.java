/*
 * Read-only view of a range of another ImmutableList, defined by an offset into the backing list
 * and a length. Reads are bounds-checked against the view's own length and then shifted by the
 * offset. Nested ranges are taken straight from the backing list.
 */
package app.ui;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

class ImmutableSubList extends ImmutableList {

    ImmutableSubList(ImmutableList backingList, int offset, int length) {
        this.backingList = backingList;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public Object get(int i) {
        // With offset 3 and length 4, get(2) reads backing index 5, and get(4) throws
        // IndexOutOfBoundsException.
        Preconditions.checkElementIndex(i, length);
        return backingList.get(i + offset);
    }

    @Override
    public ImmutableList subListRange(int i, int j) {
        // Rebases the range on the backing list so views never stack. For example, with offset 3,
        // subListRange(1, 3) becomes backing.subListRange(4, 6).
        Preconditions.checkPositionIndexes(i, j, length);
        return backingList.subListRange(i + offset, j + offset);
    }

    @Override
    boolean isPartialView() {
        // Always a partial view, since it exposes only part of the backing list.
        return true;
    }

    @Override
    public List subList(int i, int j) {
        return subListRange(i, j);
    }

    @Override
    public ListIterator listIterator(int i) {
        return super.listIterator(i);
    }

    @Override
    public ListIterator listIterator() {
        return super.listIterator();
    }

    @Override
    public Iterator iterator() {
        return super.iterator();
    }

    final transient int offset;
    final transient int length;
    final ImmutableList backingList;
}
