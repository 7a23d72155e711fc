/*
 * Describes one details-table column (key, width, title, tooltip, image, alignment and an optional
 * sort order) and installs it into an SWT table. addColumn appends the column and records its
 * index, width and minimum width in the view's shared maps. It also hooks width tracking, and
 * header-click sorting when a sort order is given. Widths in those maps are stored multiplied by
 * ten.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public 	class ColumnDefinition {
	private final FileColumn property;
	private final boolean fixed;
	private final int size;
	private final String title;
	private final String tooltip;
	private final Image image;
	private final int alignment;
	private final SortOrder comparator;
	final DetailsView view;
	
	private ColumnDefinition(DetailsView view, FileColumn property, boolean fixed, int size, String title, String tooltip, Image image, int alignment, SortOrder comparator) {
		this.view = view;
		
		// Only a null or non-reversed sort order may be passed; this is checked only when
		// assertions are enabled.
		assert comparator == null || !comparator.isReverse();
		this.property = property;
		this.fixed = fixed;
		this.size = size;
		this.title = title;
		this.tooltip = tooltip;
		this.image = image;
		this.alignment = alignment;
		this.comparator = comparator;
	}

	public String getDisplayName() {
		String title = this.title;
		// Falls back to the tooltip when there is no title, which gives text-less headers a label
		// in the column menu.
		if (title == null) title = tooltip;
		return title;
	}
	
	private void addColumn(Table table) {
		// The new column goes after the existing ones, so a table with 3 columns gives it index 3.
		int colIndex = table.getColumnCount();
		DetailsView.getColumnIndexMapOf(view).put(property, colIndex);
		TableColumn col = new TableColumn(table, SWT.NONE, colIndex);
		col.setData("property", property);
		col.setToolTipText(tooltip);
		col.setWidth(size);
		
		if (title != null) col.setText(title);
		if (image != null) col.setImage(image);
		
		if (comparator != null) {
			col.addListener(SWT.Selection, new HeaderSortListener(view, comparator));
			DetailsView.getColumnsBySortKey(view).put(comparator, col);
		}
		
		// -1 means the alignment is left at SWT's default.
		if (alignment != -1) col.setAlignment(alignment);
		col.setMoveable(true);
		
		col.addControlListener(new ColumnWidthListener(view, col, property));
		// The width is stored scaled by ten, so a size of 80 is recorded as 800;
		// ColumnWidthListener reads and writes the same scale.
		DetailsView.getWidthMapOf(view).put(property, size * 10);
		
		if (fixed) {
			DetailsView.getFixedColumns(view).add(property);
			col.setResizable(false);
		}
		// Fixed columns may not shrink below their size, and others may shrink to half of it: size
		// 81 gives 810 when fixed, or 40*10=400 otherwise.
		DetailsView.getMinWidths(view).put(property, (fixed ? size : size / 2) * 10);
	}
	
	public static void addColumnTo(ColumnDefinition cd, Table table) {
		cd.addColumn(table);
	}
	
	public ColumnDefinition(DetailsView view, FileColumn pid, boolean fixed, int width, String name, String toolTip, Image image, int a, SortOrder sc, DetailsDropTarget unused) {
		this(view, pid, fixed, width, name, toolTip, image, a, sc);
	}
	
	public static SortOrder getComparator(ColumnDefinition definition) { return definition.comparator; }
}
