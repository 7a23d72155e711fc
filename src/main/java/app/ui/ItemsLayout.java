package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;
import com.lanladex.presentation.browser.context.MessageGroupComposite;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the layout and rendering of grid and flow view items. It paints
 * the top level items from the given collection into scollable area, dealing
 * with explicit selection (presentation) as well as hovering.
 */
public class ItemsLayout implements GroupListView, Painter {
    /**
     * Update levels posted through update() rank 0 for a repaint, 1 for a relayout, 2 for a
     * rebuild from the model and 3 for a rebuild that keeps the scroll position.
     */
    private static final Logger log = LoggerFactory.getLogger(ItemsLayout.class);
    private GroupTreeController model;
    ItemsPane pane;
    private ArrayList<AbstractItemRenderer> highlighted = new ArrayList<AbstractItemRenderer>();
    ItemsLayoutList itemList = new ItemsLayoutList();
    private ItemLayout layoutStrategy;
    private Point size;
    private ColorCache palette;
    private FileView<?> pendingSelection;
    private int fontHeight;
    private int anchorIndex;
    private int cursorIndex;
    private int direction;
    private boolean reselectPending = false;
    private BrowserContext eventSink;

    /**
     * Constructs a new list view without populating it.
     * @param pane
     *            component on which the view will be drawn
     * @param model
     *            model providing the items and the selection
     * @param size
     *            current size of the view
     */
    public ItemsLayout(ItemsPane pane, GroupTreeController model, Point size) {
        this.size = size;
        this.model = model;
        this.pane = pane;
        // The palette belongs to this layout and is disposed in dispose(), so it must not be
        // shared with widgets that outlive it.
        this.palette = ColorCache.forDisplay(Display.getCurrent());
        // The font height is measured once here and handed to every created item; a font change
        // after construction is not picked up.
        GC gc = new GC(this.pane.getComposite());
        this.fontHeight = gc.getFontMetrics().getHeight();
        // The GC holds a native handle and has to be disposed as soon as the metrics have been
        // read.
        gc.dispose();
    }

    /**
     * Populates the view with items from the model.
     */
    public void populate(BrowserContext eventSink) {
        this.eventSink = eventSink;
        // The strategy is rebuilt before any item is created, because the items are produced by it
        // and are sized to the current column count.
        rebuildLayout();
        // Unlike fill(), this pass adds no badge headers and appends to the existing list without
        // disposing old items, so it suits an empty view only.
        for (TreeNode2 node : model.getItems(ViewMode.THUMB)) {
            // make sure the collection is currently visible
            if (node.isVisible()) {
                // process boundaries between collections
                ItemGroupInfo group = node.getParentNode();
                if (group != null) {
                    itemList.add(layoutStrategy.createGroupItem(this.palette, group));
                    // show items only if expanded
                    if (!group.isExpanded()) {
                        // For a collapsed group only its header row is added; its children get no
                        // cells at all.
                        continue;
                    }
                }
                Composite composite = pane.getComposite();
                if (node instanceof GroupNode) {
                    GroupNode<?> groupNode = (GroupNode<?>) node;
                    boolean lazy = groupNode.isLazyLoaded();
                    for (FileView item : groupNode.getChildren()) {
                        // A failure in one item is logged and skipped so that the remaining items
                        // are still shown.
                        try {
                            // don't display NOTOK files
                            if (item.getStatus() != CheckState.NOTOK) {
                                BaseRenderer layoutItem = layoutStrategy.createItem(composite, item, lazy, this.palette, this.fontHeight);
                                if (layoutItem instanceof AbstractItemRenderer) {
                                    itemList.add((AbstractItemRenderer) layoutItem);
                                } else {
                                    itemList.add((PlainItem) layoutItem);
                                }
                            } else {
                                // keep the item in the list without a cell
                                itemList.addHidden(item);
                            }
                        } catch (RuntimeException r) {
                            // ignore exception for single file to allow succesful display of the rest
                            log.error("", r);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scrolls to make the first selected item visible (if any)
     */
    public void scrollToFirstSelected() {
        FileSelection selection = model.getSelection();
        if (!selection.isEmpty()) {
            ensureVisible(selection.getFiles()[0]);
        }
    }

    @Override
    public void paint(GC gc, int x, int y, Rectangle clip, int flags) {
        Control focusControl = pane.getDisplay().getFocusControl();
        // Items are drawn as active only while focus is on a control other than a text field, a
        // styled text or a tree; with no focused control they are drawn inactive.
        boolean active = !(focusControl == null || focusControl instanceof Text || focusControl instanceof StyledText || focusControl instanceof Tree);
        itemList.paint(pane.getComposite(), gc, clip, active);
    }

    /**
     * Disposes the items, the colors and the layout strategy.
     */
    public void dispose() {
        // should be called from the UI thread
        assert Thread.currentThread() == FacadeApplication.getDisplay().getThread();
        itemList.dispose();
        // Setting the list to null is the marker that UpdateTask checks, so tasks that are still
        // queued do nothing after disposal.
        itemList = null;
        palette.dispose();
        palette = null;
        highlighted = null;
        if (layoutStrategy != null) {
            layoutStrategy.dispose();
            layoutStrategy = null;
        }
    }

    public BaseRenderer itemAt(int x, int y, Rectangle clip) {
        // The coordinates are viewport relative; adding the clip origin turns them into content
        // coordinates, for example y 20 with clip.y 300 gives 320.
        int px = x + clip.x;
        int py = y + clip.y;
        return itemList.findItemAt(px, py);
    }

    public AbstractItemRenderer selectableAt(int x, int y, Rectangle clip) {
        int px = x + clip.x;
        int py = y + clip.y;
        return itemList.findCellAt(px, py);
    }

    /**
     * The area rectangle is changed in place, so the caller's rectangle is left shifted by the
     * offset.
     */
    public void selectInRect(Rectangle area, Rectangle offset, boolean additive) {
        // find out which items are selected within the rectangular area (must take clip location into account)
        area.x += offset.x;
        area.y += offset.y;
        clearHighlight();
        // An additive rubber band only highlights the cells it covers; they reach the model when
        // commitSelection runs. A non additive one replaces the selection at once.
        if (additive) {
            for (AbstractItemRenderer cell : itemList.getCells()) {
                // Cells that are not available are never highlighted; the non additive branch
                // below does not check availability.
                if (cell.isFocusable() && cell.intersects(area)) {
                    highlighted.add(cell);
                    cell.setHovered(true);
                }
            }
        } else {
            ArrayList<FileView> list = new ArrayList<FileView>();
            // select the intersecting items in the model
            for (AbstractItemRenderer cell : itemList.getCells()) {
                if (cell.intersects(area)) {
                    list.add(cell.getItem());
                }
            }
            model.selectItems(list.toArray(new FileView[list.size()]));
        }
    }

    /**
     * Clears the list of items that have the hover state. Returns true if such
     * items have been registered, false otherwise
     * @return previous state
     */
    private boolean clearHighlight() {
        if (!highlighted.isEmpty()) {
            for (AbstractItemRenderer cell : highlighted) {
                cell.setHovered(false);
            }
            highlighted.clear();
            return true;
        }
        return false;
    }

    /**
     * Notifies the cell at the given coordinates and adds its item to the
     * selection unless a full update is pending.
     */
    public void activateAt(int x, int y, Rectangle clip) {
        AbstractItemRenderer cell = selectableAt(x, y, clip);
        if (cell != null) {
            cell.onSelect();
            // onSelect may have disposed the cell, and a disposed cell's item is not added.
            if (!cell.isDisposed() && updateLevel < 2) {
                model.addSelection(cell.getItem());
            }
        }
    }

    /**
     * Clears the current hover state, if any
     */
    public void endHover() {
        clearHighlight();
    }

    /**
     *  Cleans the list of items with hover state. For each such item, does selection in the model, according to the specified constraints
     *
     * @param additive
     *            true for adding items to selection, false otherwise
     */
    public void commitSelection(boolean additive) {
        // each item must be registered for selection in the model
        FileView[] items = new FileView[highlighted.size()];
        int i = 0;
        for (AbstractItemRenderer cell : highlighted) {
            assert !cell.isDisposed();
            items[i++] = cell.getItem();
        }
        // clear highlight before registering the new selection
        clearHighlight();
        if (additive) {
            model.addSelection(items);
        } else {
            model.selectItems(items);
            // reveal the selected item as needed
            if (pendingSelection != null && pendingSelection.isSelected()) {
                AbstractItemRenderer cell = findSelectable(pendingSelection);
                if (cell != null) {
                    revealItem(cell);
                }
                pendingSelection = null;
            }
        }
    }

    /**
     * Returns the item located at the given coordinates.
     *
     * @param x
     * @param y
     */
    public BaseRenderer findItem(int x, int y) {
        return itemList.findControlAt(x, y);
    }

    /**
     * Selects the item located at the specified coordinates unless it is
     * already selected.
     *
     * @param x
     *            X coordinate of the mouse
     * @param y
     *            Y coordinate of the mouse
     * @param clip
     *            the current clip (scolling) rectangle
     */
    public void selectAt(int x, int y, Rectangle clip, boolean additive) {
        AbstractItemRenderer cell = selectableAt(x, y, clip);
        // if the item doesn't belong to the selection, treat the request as an explicit selection request
        if (cell == null || !cell.getItem().isSelected()) {
            toggleAt(x, y, clip, additive);
        }
    }

    /**
     * Processes click (or double click) event related to item interaction
     * @param additive
     *            additive (control) pressed
     * @param extend
     *            extension (shift) pressed
     * @param clicks
     *            number of clicks
     * @return true if a pending item was revealed by scrolling
     */
    public boolean handleClick(int x, int y, Rectangle clip, boolean additive, boolean extend, int clicks) {
        // handle regular click, toggle option

        if (extend) {
            return false;
        }

        // A single click toggles; a repeated click keeps an existing selection so that a double
        // click can act on all the selected files.
        if (clicks == 1) {
            toggleAt(x, y, clip, additive);
        } else {
            selectAt(x, y, clip, additive);
        }

        // adjust the selection if necessary and reveal the item
        if (pendingSelection != null && pendingSelection.isSelected()) {
            AbstractItemRenderer cell = findSelectable(pendingSelection);
            if (cell != null) {
                boolean activate = revealItem(cell);
                pendingSelection = null;
                return activate;
            }
        }
        return false;
    }

    /**
     * Returns false only when the click hit empty space, which clears the selection unless
     * additive is set.
     */
    private boolean toggleAt(int x, int y, Rectangle clip, boolean additive) {
        BaseRenderer item = itemAt(x, y, clip);
        // clear existing selection when clicking on the panel
        if (item == null) {
            if (!additive) {
                model.clearSelection();
            }
            return false;
        }

        // absolute coordinates
        int px = x + clip.x;
        int py = y + clip.y;
        // A click on a cell outside its inner hit regions selects the file; a hit inside them, or
        // any non cell renderer, gets the click event instead.
        if (item instanceof AbstractItemRenderer && !((AbstractItemRenderer) item).hitTestItems(px, py)) {
            // it's a cell
            AbstractItemRenderer cell = (AbstractItemRenderer) item;
            FileView file = cell.getItem();
            if (additive) {
                model.addSelection(new FileView[] {file});
            } else {
                model.selectItems(new FileView[] {file});
            }
        } else {
            // it's a special render
            item.onClick(pane, clip, px, py);
        }
        return true;
    }

    public ItemLayout getLayoutStrategy() {
        return layoutStrategy;
    }

    private void rebuildLayout() {
        if (layoutStrategy != null) {
            // The previous strategy is disposed before it is replaced, so that its resources are
            // not leaked on every relayout.
            layoutStrategy.dispose();
        }
        layoutStrategy = new FlowItemLayout(pane.getComposite());
        updateWrapFlags();
    }

    /**
     * A group that is not lazily loaded is flagged as truncated when it has more children than fit
     * in one row, for example 7 items with 5 columns.
     */
    private void updateWrapFlags() {
        for (TreeNode2 node : model.getItems(ViewMode.THUMB)) {
            // make sure the collection is currently visible, and it's a thumbnail tree node
            if (node.isVisible() && (node instanceof TruncatingListBuilder)) {
                TruncatingListBuilder list = (TruncatingListBuilder) node;
                if (!list.isLazyLoaded()) {
                    list.setTruncated(list.size() > layoutStrategy.getColumnCount());
                }
            }
        }
    }

    public void layout() {
        // The strategy is rebuilt here for the new pane width before any item is placed; items are
        // placed in list order.
        rebuildLayout();
        for (BaseRenderer item : itemList.getItems()) {
            layoutStrategy.placeItem(item);
        }
        pane.refresh();
        pane.updateScrollBars(false);
    }

    /**
     * Rebuilds the layout and the items from the model unless the pane is
     * disposed.
     */
    final void refreshFromModel(boolean keepScroll) {
        // Queued updates can run after the pane has been disposed, and creating widgets on a
        // disposed parent would fail.
        if (!pane.getComposite().isDisposed()) {
            rebuildLayout();
            fill();
            pane.refresh();
            pane.updateScrollBars(keepScroll);
        }
    }

    private void fill() {
        // should be called from the UI thread
        assert Thread.currentThread() == FacadeApplication.getDisplay().getThread();
        // The old list stays alive until the new one is built, so the hover state can be carried
        // over by matching roots; it is disposed afterwards.
        ItemsLayoutList oldItems = itemList;
        ArrayList<AbstractItemRenderer> oldHighlighted = highlighted;
        TreeNode2[] nodes = model.getItems(ViewMode.THUMB);
        itemList = new ItemsLayoutList(nodes.length);
        // most of the time nothing has been highlighted so we save some memory
        highlighted = (oldHighlighted.isEmpty() ? oldHighlighted : new ArrayList<AbstractItemRenderer>(highlighted.size()));
        Composite composite = null;
        // first collect all warning messages into one composite
        for (TreeNode2 node : nodes) {
            ErrorDetail2 detail = node.getBadge();
            if (detail != null) {
                if (detail.isWarning()) {
                    if (composite == null) {
                        composite = new Composite(pane.getComposite(), SWT.NULL);
                        GridLayout layout = new GridLayout(1, false);
                        layout.marginHeight = 10;
                        layout.marginWidth = 10;
                        composite.setLayout(layout);
                        composite.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
                        composite.setForeground(FacadeApplication.getRootApp().getTheme().getForegroundColor());
                    }
                    new MessageGroupComposite(composite, detail, eventSink);
                }
            }
        }
        // add the warnings as a header
        if (composite != null) {
            itemList.add(layoutStrategy.createHeader(composite));
        }
        // now add the groups with their other messages and items
        for (TreeNode2 node : nodes) {
            // make sure the collection is currently visible
            if (node.isVisible()) {
                // process boundaries between collections
                ItemGroupInfo group = node.getParentNode();
                if (group != null) {
                    itemList.add(layoutStrategy.createGroupItem(palette, group));
                    // show items only if expanded
                    if (!group.isExpanded()) {
                        continue;
                    }
                }
                ErrorDetail2 detail = node.getBadge();
                Composite panel = pane.getComposite();

                if (detail != null) {

                    if (!detail.isWarning()) {
                        MessageGroupComposite messageGroup = new MessageGroupComposite(panel, detail, eventSink);
                        messageGroup.setForeground(palette.getForegroundColor());
                        messageGroup.setBackground(palette.getBackgroundColor());
                        itemList.add(layoutStrategy.createHeader(messageGroup));
                    }
                }
                if (node instanceof GroupNode) {
                    GroupNode<?> groupNode = (GroupNode<?>) node;
                    boolean lazy = groupNode.isLazyLoaded();
                    // draw the elements within the collection
                    for (FileView item : groupNode.getChildren()) {
                        // don't display NOTOK files
                        if (item.getStatus() != CheckState.NOTOK) {
                            BaseRenderer layoutItem = layoutStrategy.createItem(panel, item, lazy, palette, this.fontHeight);
                            if (layoutItem instanceof AbstractItemRenderer) {
                                AbstractItemRenderer cell = (AbstractItemRenderer) layoutItem;
                                itemList.add(cell);
                                // keep the hover state of items that were highlighted before
                                for (AbstractItemRenderer other : oldHighlighted) {
                                    if (other.getItem().sameRoot(item)) {
                                        cell.setHovered(true);
                                        assert !layoutItem.isDisposed();
                                        highlighted.add(cell);
                                    }
                                }
                            } else {
                                itemList.add((PlainItem) layoutItem);
                            }
                        } else {
                            // to ensure appropriate placement notify the items list of the existence of this item
                            itemList.addHidden(item);
                        }
                    }
                }
            }
        }
        // dispose the old list, now no longer needed
        oldItems.dispose();
        // The old list is disposed only after the new cells exist, so the old renderers are not
        // shown while the new ones are missing.
        itemList.check();
        for (AbstractItemRenderer cell : highlighted) {
            // just check if these are disposed
            assert !cell.isDisposed();
        }
    }

    /**
     * Updates the item at the specified coordinates to reflect the selection
     * state of the model. Returns the current view state if the point does not
     * belong to any item.
     *
     * @param point
     *            point that specified the mouse coordinates (relative to the
     *            browser) to be processed
     *
     * @return the current selected item or the view state
     */
    public DropPosition<?> pickAt(Point point, Rectangle clip) {
        // A null point is treated like a move onto empty space: the hover is cleared and the view
        // state is returned.
        AbstractItemRenderer item = point == null ? null : selectableAt(point.x, point.y, clip);
        if (item == null) {
            if (clearHighlight()) {
                // A repaint is requested only when something was actually highlighted, which
                // avoids repaints on every mouse move over empty space.
                update((byte) 0);
            }
            return model.getViewState();
        }
        // The hover is changed only when it moves to a new available cell; hovering the same cell
        // again does not repaint.
        if (!item.isHovered() && item.isFocusable()) {
            clearHighlight();
            item.setHovered(true);
            assert !item.isDisposed();
            highlighted.add(item);
            update((byte) 0);
        }
        return item.getItem();
    }

    /**
     * Handles a resize of the pane and lays the items out again.
     * @param newSize
     */
    public void onResize(Point newSize) {
        if (!size.equals(newSize)) {
            // The first selected cell is taken before relayout, because layout() recreates the
            // strategy and moves every cell.
            AbstractItemRenderer cell = firstSelected();
            pendingSelection = (cell == null ? null : cell.getItem());
            size = newSize;
            layout();
            // reselectPending is never set to true in this class, so this reveal runs only when
            // other code sets it.
            if (reselectPending && cell != null) {
                revealItem(cell);
                reselectPending = false;
            }
        }
    }

    /**
     * Returns the cell of the first selected file in the current view.
     *
     * @return the cell, or null if nothing is selected
     */
    private AbstractItemRenderer firstSelected() {
        FileSelection selection = model.getSelection();
        if (selection.isEmpty()) {
            return null;
        }
        return findSelectable(selection.getFiles()[0]);
    }

    @Override
    public void ensureVisible(FileView<?> item) {
        if (!isDisposed()) {
            AbstractItemRenderer cell = findSelectable(item);
            if (cell != null) {
                revealItem(cell);
            }
        }
    }

    /**
     * Answers the cell in the current view that shows the given item.
     * @param item
     */
    public AbstractItemRenderer findSelectable(FileView<?> item) {
        return itemList.findCellFor(item);
    }

    /**
     * Scrolls the given item into the view panel, if needed.
     *
     * @param item
     *            the item to be shown
     * @return the result of scrolling the item's bounds into view
     */
    private boolean revealItem(BaseRenderer item) {
        // items in the first or the last row scroll to the top or the bottom
        if (item instanceof AbstractItemRenderer) {
            // A cell in the first row scrolls to the top and one in the last row scrolls to
            // the bottom, so the margins are shown as well; for example 10 items in 4 columns
            // sends index 8 or 9 to the bottom.
            int indexOf = itemList.getItems().indexOf(item);
            if (indexOf < layoutStrategy.getColumnCount()) {
                pane.scrollToTop();
            }
            // The threshold is the index of the first cell in the last row, which is a full row
            // when the item count is a multiple of the column count.
            if (indexOf >= itemList.countItems() - 1 - ((itemList.countItems() - 1) % layoutStrategy.getColumnCount())) {
                pane.scrollToBottom();
            }
        }
        return pane.scrollIntoView(item.getBounds());
    }

    @Override
    public void refresh2() {
        throw new UnknownRoleException();
    }

    /**
     * Updates the selection model on mouse down.
     *
     * @param x
     *            X coordinate (relative to the client area of the browser)
     * @param y
     *            Y coordinate of the mouse
     * @param clip
     *            the current clip (scolling) rectangle
     * @param additive
     *            additive (control) pressed
     * @param extend
     *            extension (shift) pressed
     * @return true if there is an item at the position
     */
    public boolean selectOnMouseDown(int x, int y, Rectangle clip, boolean additive, boolean extend) {
        int px = x + clip.x;
        int py = y + clip.y;
        // check if there is a cell at the position
        BaseRenderer item = itemList.findItemAt(px, py);
        if (item == null) {
            if (!extend && !additive) {
                model.clearSelection();
            }
            // it is possible to do rubber-band selection is the click was not done on an item
        } else {
            if (item instanceof AbstractItemRenderer) {
                // the click hit the cell's button
                if (((AbstractItemRenderer) item).hitTestButton(px, py)) {
                    try {
                        AbstractItemRenderer cell = ((AbstractItemRenderer) item);
                        FileView file = cell.getItem();
                        // shift pressed
                        if (extend && !model.getSelection().isEmpty()) {
                            // A stale anchor index can be outside the current list; the resulting
                            // IndexOutOfBoundsException is ignored below.
                            FileView[] items = rangeBetween(cell, itemList.getCell(anchorIndex));
                            model.selectItems(items);
                        } else {
                            if (!file.isSelected()) {
                                // unselected cell
                                if (!additive) {
                                    // no control pressed
                                    model.selectItems(new FileView[] {file});
                                    // A click that is not additive replaces the selection; a
                                    // control click only moves the anchor and leaves the selection
                                    // as it is.
                                    anchorIndex = itemList.indexOfCell(cell);
                                    cursorIndex = anchorIndex;
                                } else {
                                    // register the new cell
                                    anchorIndex = itemList.indexOfCell(cell);
                                    cursorIndex = anchorIndex;
                                }
                            } else {
                                // register the new cell
                                anchorIndex = itemList.indexOfCell(cell);
                                cursorIndex = anchorIndex;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // can happen with wrong selection, ignore
                    }
                }
            }
        }
        // mouse down processed
        return item != null;
    }

    private FileView<?>[] rangeBetween(AbstractItemRenderer from, AbstractItemRenderer to) {
        int first = itemList.indexOfCell(from);
        int last = itemList.indexOfCell(to);
        FileView[] items;
        // A cell that is not in the list yields an empty range; the assert reports this only while
        // assertions are enabled.
        if (first == -1 || last == -1) {
            assert false;
            return new FileView[0];
        }
        if (first > last) {
            // XOR swap, so that first is the lower index whichever cell was clicked first.
            first ^= last;
            last ^= first;
            first ^= last;
        }
        items = new FileView[last - first + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = itemList.getCell(i + first).getItem();
        }
        return items;
    }

    /**
     * Moves the selection or scrolls in response to a navigation key.
     * @param dircode
     *            SWT key code
     */
    public void navigate(int dircode, boolean extend) {
        if (!itemList.hasCells()) {
            return;
        }
        AbstractItemRenderer cell = null;
        if (model.getSelection().isEmpty()) {
            // With nothing selected, paging keys only scroll, and any other key selects the first
            // cell that is fully visible, or else the first one partly visible.
            anchorIndex = 0;
            cursorIndex = 0;
            switch (dircode) {
            case SWT.PAGE_UP:
                if (pane.getVerticalBar().isVisible()) {
                    pane.getVerticalBar().setSelection(pane.getVerticalBar().getSelection() - pane.getVerticalBar().getPageIncrement());
                    pane.refresh();
                }
                return;
            case SWT.PAGE_DOWN:
                if (pane.getVerticalBar().isVisible()) {
                    pane.getVerticalBar().setSelection(pane.getVerticalBar().getSelection() + pane.getVerticalBar().getPageIncrement());
                    pane.refresh();
                }
                return;
            case SWT.HOME:
                pane.scrollToTop();
                return;
            case SWT.END:
                pane.scrollToBottom();
                return;
            default:
                cell = null;
                Rectangle visible = pane.getVisibleArea();
                AbstractItemRenderer fallback = null;
                for (BaseRenderer item : itemList.getCells()) {
                    Rectangle bounds = item.getBounds();
                    // the first item completely contained in the visible area is the one to be selected
                    if (visible.contains(bounds.x, bounds.y) && visible.contains(bounds.x + bounds.width, bounds.y + bounds.height)) {
                        cell = (AbstractItemRenderer) item;
                        break;
                    }
                    // remember the first partly visible item as a fallback
                    if (fallback == null && visible.intersects(item.getBounds())) {
                        fallback = (AbstractItemRenderer) item;
                    }
                }
                if (cell == null) {
                    cell = fallback;
                }
                if (cell != null) {
                    model.selectItems(new FileView[] {cell.getItem()});
                    revealItem(cell);
                }
                break;
            }
        } else {
            // The scan order follows the last direction of movement, so with several cells
            // selected the cursor ends on the cell furthest in that direction.
            int[] order = new int[itemList.countItems()];
            // direction is only ever set to -1, 0 or 1 below, so order always gets filled.
            switch (direction) {
            case 0:
            case 1:
                for (int i = 0; i < itemList.countItems(); i++) {
                    order[i] = i;
                }
                break;
            case -1:
                for (int i = itemList.countItems() - 1, j = 0; i >= 0; i--) {
                    order[j++] = i;
                }
                break;
            }

            // This local variable hides the field size, which holds the pane size.
            int size = model.getSelection().size();

            for (int i : order) {
                AbstractItemRenderer item = itemList.getCell(i);
                if (item.getItem().isSelected()) {
                    cursorIndex = i;
                    itemList.getCell(i);
                    // With one selected cell the scan stops at it; otherwise the anchor is kept
                    // and the cursor ends on the last selected cell in scan order.
                    if (size == 1) {
                        // with a single selection the anchor is the selected cell
                        anchorIndex = i;
                        break;
                    }
                }
            }

            int computed = nextIndexFor(dircode);
            // clamp to the valid range
            int index = Math.max(0, Math.min(itemList.countItems() - 1, computed));

            // next index for selection
            if (extend) {
                // Shift extends from the fixed anchor to the new index, in either direction.
                int min = Math.min(anchorIndex, index);
                int max = Math.max(anchorIndex, index);
                FileView[] items = new FileView[max - min + 1];
                for (int i = 0; i < items.length; i++) {
                    items[i] = itemList.getCell(min + i).getItem();
                }
                model.selectItems(items);
                cell = itemList.getCell(index);
                revealItem(cell);
            } else {
                cell = itemList.getCell(index);
                model.selectItems(new FileView[] {cell.getItem()});
                revealItem(cell);
                // first index is maintained until shift is pressed
                anchorIndex = index;
            }

            // we maintain the index under cursor only
            cursorIndex = index;

            // direction of the cursor relative to the anchor
            if (cursorIndex == anchorIndex) {
                direction = 0;
            } else {
                if (cursorIndex > anchorIndex) {
                    direction = 1;
                } else {
                    direction = -1;
                }
            }

            pane.refresh();
        }
    }

    /**
     * Finds the next item index that must be selected given the parameters of
     * the key evnt and the cursorIndex number
     *
     * @param dircode
     *            SWT key code
     */
    private int nextIndexFor(int dircode) {
        int index;
        int cursor = cursorIndex;
        switch (dircode) {
        case SWT.ARROW_UP:
            // Rows are counted in cells of the current column count; crossing rows is handled by
            // the list, which knows about hidden items and group boundaries.
            cursor = itemList.previousIndex(cursorIndex, layoutStrategy.getColumnCount());
            break;
        case SWT.ARROW_DOWN:
            cursor = itemList.nextIndex(cursorIndex, layoutStrategy.getColumnCount());
            break;
        case SWT.ARROW_LEFT:
            index = cursorIndex - 1;
            cursor = index < 0 ? cursorIndex : index;
            break;
        case SWT.ARROW_RIGHT:
            index = cursorIndex + 1;
            cursor = index >= itemList.countItems() ? cursorIndex : index;
            break;
        case SWT.PAGE_UP:
            // Paging moves by getRowCount cells; when that passes the start, the cursor drops to
            // the same column in the first row, for example cursor 7 with 3 columns gives 1.
            index = cursorIndex - layoutStrategy.getRowCount();
            if (index >= 0) {
                cursor = index;
            } else {
                index = cursorIndex;
                while (index >= layoutStrategy.getColumnCount()) {
                    index -= layoutStrategy.getColumnCount();
                }
                cursor = index;
            }
            break;
        case SWT.PAGE_DOWN:
            index = cursorIndex + layoutStrategy.getRowCount();
            if (index < itemList.countItems()) {
                cursor = index;
            } else {
                index = cursorIndex;
                // When paging passes the end, the cursor steps down whole rows to the last row
                // that still has that column, and the view scrolls to the bottom.
                while (index <= itemList.countItems() - 1 - layoutStrategy.getColumnCount()) {
                    index += layoutStrategy.getColumnCount();
                }
                cursor = index;
                pane.scrollToBottom();
            }
            break;
        case SWT.HOME:
            cursor = 0;
            break;
        case SWT.END:
            cursor = itemList.countItems() - 1;
            break;
        default:
            // Any key other than the arrow, page, home and end keys throws an exception.
            throw new LinkedRuntimeException("Unexpected dircode: " + dircode);
        }
        return cursor;
    }

    /**
     * Notifies the model after a mouse down, unless the selection mode is 1.
     */
    public void syncSingleSelection() {
        if (FacadeApplication.getService(Preferences.class).getLevel() != 1) {
            model.selectExpanded();
        }
    }

    @Override
    public void invalidate() {
        update((byte) 3);
    }

    @Override
    public void updateDocuments(Collection<FileNode3> changed) {
        update((byte) 1);
    }

    @Override
    public void reloadView() {
        update((byte) 2);
    }

    @Override
    public void resetSelection() {
        update((byte) 2);
    }

    @Override
    public void updateSelection() {
        update((byte) 0);
    }

    /**
     * -1 means nothing is queued; UpdateTask resets it to -1 when it runs.
     */
    byte updateLevel = -1;

    private void update(byte level) {
        // Requests are merged: only a level higher than the one already queued posts a new task,
        // so a queued rebuild covers later relayouts. A repaint that is already covered still
        // repaints at once.
        if (level > updateLevel) {
            updateLevel = level;
            FacadeApplication.asyncExecWidget(pane, new UpdateTask(this, level));
        } else if (level == 0) {
            pane.refresh();
        }
    }

    /**
     * Returns the files a click at the given coordinates applies to: the
     * current selection if the cell there is selected, otherwise the cell's
     * file, which is added to the selection. Returns null if there is no cell.
     * @param clip
     */
    public FileView<?>[] selectionForClick(int x, int y, Rectangle clip) {
        AbstractItemRenderer cell = selectableAt(x, y, clip);
        if (cell != null) {
            if (cell.getItem().isSelected()) {
                // the cell belongs to the current selection
                return model.getSelection().getFiles();
            }
            model.addSelection(cell.getItem());
            return new FileView[] {cell.getItem()};
        }
        return null;
    }

    /**
     * Answers all cells that are currently selected.
     */
    public AbstractItemRenderer[] getSelectedItems() {
        ArrayList<AbstractItemRenderer> list = new ArrayList<AbstractItemRenderer>();
        for (AbstractItemRenderer cell : itemList.getCells()) {
            if (cell.getItem().isSelected()) {
                list.add(cell);
            }
        }
        return list.toArray(new AbstractItemRenderer[list.size()]);
    }

    @Override
    public boolean isDisposed() {
        return pane.isDisposed();
    }

    @Override
    public void grabFocus() {
        if (!pane.isDisposed()) {
            pane.forceFocus();
        }
    }

    @Override
    public Control getControl() {
        return pane;
    }

    public void onDetach() {
    }
}
