package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * The renderers of an ItemsLayout in display order: group rows, headers and item cells. The
 * selectable cells are also indexed on their own, and each cell remembers the group run it is in
 * and its place in that run, so keyboard moves by rows stay within the grid of one group.
 */
public class ItemsLayoutList {

    private final ArrayList<BaseRenderer> items;
    private final ArrayList<AbstractItemRenderer> cells;
    /** For each cell: the index of its first cell's run start in cells. */
    private final ArrayList<Integer> runStarts;
    private final ArrayList<FileView<?>> hiddenItems = new ArrayList<FileView<?>>();
    private int currentRunStart = 0;

    public ItemsLayoutList() {
        this(16);
    }

    public ItemsLayoutList(int capacity) {
        items = new ArrayList<BaseRenderer>(capacity);
        cells = new ArrayList<AbstractItemRenderer>(capacity);
        runStarts = new ArrayList<Integer>(capacity);
    }

    /** A cell of an item; it continues the current run of cells. */
    public void add(AbstractItemRenderer cell) {
        items.add(cell);
        runStarts.add(currentRunStart);
        cells.add(cell);
    }

    /** A row that is not a cell (group row, header); the next cell starts a new run. */
    public void add(BaseRenderer row) {
        items.add(row);
        currentRunStart = cells.size();
    }

    /** An item of the model that is not shown. */
    public void addHidden(FileView<?> item) {
        hiddenItems.add(item);
    }

    public List<BaseRenderer> getItems() {
        return items;
    }

    public List<AbstractItemRenderer> getCells() {
        return cells;
    }

    public boolean hasCells() {
        return !cells.isEmpty();
    }

    /** The number of selectable cells. */
    public int countItems() {
        return cells.size();
    }

    public AbstractItemRenderer getCell(int index) {
        return cells.get(index);
    }

    public int indexOfCell(AbstractItemRenderer cell) {
        return cells.indexOf(cell);
    }

    public AbstractItemRenderer findCellFor(FileView<?> item) {
        for (AbstractItemRenderer cell : cells) {
            if (cell.getItem() == item) {
                return cell;
            }
        }
        return null;
    }

    public BaseRenderer findItemAt(int x, int y) {
        for (BaseRenderer item : items) {
            if (!item.isDisposed() && item.containsPoint(x, y)) {
                return item;
            }
        }
        return null;
    }

    public AbstractItemRenderer findCellAt(int x, int y) {
        for (AbstractItemRenderer cell : cells) {
            if (!cell.isDisposed() && cell.containsPoint(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /** Any renderer whose bounds hold the point, cell or not. */
    public BaseRenderer findControlAt(int x, int y) {
        for (BaseRenderer item : items) {
            Rectangle bounds = item.getBounds();
            if (!item.isDisposed() && bounds != null && bounds.contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The cell one row below in the same column: within the run, or in the first row of the next
     * run (its last cell when that row is shorter). Stays at index on the last row.
     */
    public int nextIndex(int index, int columns) {
        if (index < 0 || index >= cells.size()) {
            return index;
        }
        int start = runStarts.get(index);
        int end = runEnd(start);
        int column = (index - start) % columns;
        if (index + columns < end) {
            return index + columns;
        }
        // On the last row of the run, but a shorter last row may still follow.
        int lastRowStart = start + (end - 1 - start) / columns * columns;
        if (index < lastRowStart) {
            return end - 1;
        }
        if (end >= cells.size()) {
            return index;
        }
        int nextEnd = runEnd(end);
        return Math.min(end + column, nextEnd - 1);
    }

    /**
     * The cell one row above in the same column: within the run, or in the last row of the
     * previous run (its last cell when that row is shorter). Stays at index on the first row.
     */
    public int previousIndex(int index, int columns) {
        if (index < 0 || index >= cells.size()) {
            return index;
        }
        int start = runStarts.get(index);
        int column = (index - start) % columns;
        if (index - columns >= start) {
            return index - columns;
        }
        if (start == 0) {
            return index;
        }
        int previousStart = runStarts.get(start - 1);
        int lastRowStart = previousStart + (start - 1 - previousStart) / columns * columns;
        return Math.min(lastRowStart + column, start - 1);
    }

    private int runEnd(int start) {
        int end = start;
        while (end < cells.size() && runStarts.get(end) == start) {
            end++;
        }
        return end;
    }

    /** Paints the renderers that intersect the clip; inactive ones are drawn disabled. */
    public void paint(Composite composite, GC gc, Rectangle clip, boolean active) {
        for (BaseRenderer item : items) {
            item.paint(composite, gc, clip, !active);
        }
    }

    /** Checks that no renderer of a freshly filled list is disposed already. */
    public void check() {
        for (BaseRenderer item : items) {
            assert !item.isDisposed();
        }
        assert cells.size() == runStarts.size();
    }

    public void dispose() {
        for (BaseRenderer item : items) {
            item.dispose();
        }
        items.clear();
        cells.clear();
        runStarts.clear();
        hiddenItems.clear();
        currentRunStart = 0;
    }
}
