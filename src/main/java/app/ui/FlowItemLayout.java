/*
 * Lays renderers out left to right in rows with 8-pixel gaps and wraps to a new row when an item
 * would pass the canvas width. Each create method builds a renderer and hands it to placeItem, so
 * items are placed in creation order. placeItem keeps the running cursor, the current row's
 * metrics and the total height that getSize reports.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class FlowItemLayout implements ItemLayout {

	private int x = 0 + 8;

	private int y = 0 + 8;

	private RowMetrics row;

	private int width;

	private int height;

	private int largestHeight;

	private boolean allowWrap;

	public FlowItemLayout(Composite browserCanvas) {
		y = 0 + 8;
		row = new RowMetrics();
		Rectangle clientArea = browserCanvas.getClientArea();
		width = clientArea.width;
		height = clientArea.height;
		// Starting the cursor at the full width makes the first placed item overflow, so with
		// allowWrap true it opens the first row.
		x = width;
		allowWrap = true;
		largestHeight = 16;
	}

	@Override
	public void placeItem(BaseRenderer item) {
		int itemX = x;

		Point size = item.computeSize(width - 2 * 8, -1);
		int forceWidth = size.x;
		int forceHeight = size.y;

		x += forceWidth + 8;

		if (x > width) {
			// A row may wrap if the item allows it or if the item that opened the current row did.
			// Otherwise the item is put outside the canvas at negative coordinates, e.g. a 100x40
			// item lands at (-200, -80).
			boolean allowWrap = item.isWrapAllowed();
			if (this.allowWrap || allowWrap) {
				largestHeight += 8;

				y += 8 + row.height;

				row = new RowMetrics();

				itemX = 0 + 8;
				x = 0 + 8;

				x += forceWidth + 8;

				this.allowWrap = allowWrap;
			} else {

				item.setBounds(new Rectangle(-2 * forceWidth, -2 * forceHeight,
						forceWidth, forceHeight));
				item.onUpdate(row);
				return;
			}
		}
		// The row grows to its tallest item and largestHeight grows by the same amount, so the
		// total stays the sum of row heights and gaps.
		if (forceHeight > row.height) {
			largestHeight += forceHeight - row.height;
			row.height = forceHeight;
			if (item instanceof CompactItemCell) {
				row.iconHeight = ((CompactItemCell) item).getLayoutHeight();
			}
		}

		item.setBounds(new Rectangle(itemX, y, forceWidth, forceHeight));

		item.onUpdate(row);
	}

	@Override
	public Point getSize() {
		return new Point(width, largestHeight);
	}

	@Override
	public Point getMinSize() {
		return new Point(136, 136);
	}

	@Override
	public void dispose() {
	}

	@Override
	public Point getMaxSize() {
		return null;
	}

	@Override
	public BaseRenderer createItem(Composite browserCanvas,
			FileView<?> view, boolean block, ColorCache colors,
			int c) {
		BaseRenderer item = newItemFor(view, block, colors, c);
		placeItem(item);
		return item;
	}

	private BaseRenderer newItemFor(FileView<?> view, boolean block,
			ColorCache colors, int c) {
		if (view instanceof FileItem2) {
			return new CommentItemPane(colors, (FileItem2) view, c);
		} else if (view instanceof ContactNode) {
			return new GroupJoinRenderer(colors, (ContactNode) view);
		} else if (view instanceof RelationNode) {
			return new LargeItemCell(colors, (RelationNode) view, c);
		} else if (view instanceof RelationNode) {
			return new LargeItemCell(colors, (RelationNode) view, c);
		} else if (!(view.getItem() instanceof ResourceNode)
				|| !(((ResourceNode) view.getItem()).getHandle() instanceof TypedAttribute)) {
			return new CompactItemCell(colors, (ListItem) view, block);
		} else {
			return new DescribedItemRenderer(colors, (ListItem) view, block);
		}
	}

	@Override
	public LinkCell createGroupItem(final ColorCache colors,
			ItemGroupInfo cellCaption) {
		LinkCell cell = new LinkCell(colors, cellCaption);
		placeItem(cell);
		return cell;
	}

	@Override
	public int getColumnCount() {
		// E.g. a width of 500 gives 492 / 136 = 3 columns.
		int columnCount = (width - 8) / 136;
		if (columnCount == 0) {
			columnCount = 1;
		}
		return columnCount;
	}

	@Override
	public int getRowCount() {
		// E.g. a height of 600 gives 592 / 136 - 1 = 3 rows, and multiplying by the column count
		// turns this into an item count.
		int rowCount = (height - 8) / 136 - 1;
		if (rowCount == 0) {
			rowCount = 1;
		}
		return rowCount * getColumnCount();
	}

	@Override
	public PlainItem createHeader(Composite browserCanvas) {
		PlainItem item = new PlainItem(browserCanvas);
		placeItem(item);
		return item;
	}

}
