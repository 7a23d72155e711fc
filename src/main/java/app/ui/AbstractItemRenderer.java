/*
 * Paints one file-view row and routes pointer hits to the row's child cells. The constructor takes
 * a reference on the item and wraps each non-null child in a CountedIcon positioned by the
 * subclass's offset arrays; dispose releases that reference. draw and paintStatic pick GC colors
 * from the selection, hover and focus state, then call the abstract hooks in a fixed order: fill,
 * optional highlight, frame, icon, texts, and finally the cell icons. Hit tests and clicks convert
 * pane coordinates into row-relative ones before asking each cell. Subclasses supply geometry, and
 * createBox supplies the name label that prepareBox creates lazily.
 */
package app.ui;

import com.lanladex.presentation.browser.context.ItemsPane;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractItemRenderer extends BaseRenderer {
	private FileView<?> item;
	private boolean hovered;
	/**
	 * One slot per child of the item, holding null where the child was null, so every loop over it
	 * checks for null.
	 */
	private final CountedIcon[] cells;
	/**
	 * Null until the first prepareBox call, so getBox can return null.
	 */
	private WrappedLabel box;

	public AbstractItemRenderer(ColorCache colorCache, FileView<?> item) {
		super(colorCache);
		assert item != null;
		this.item = item;
		// This reference is released only in dispose, so every renderer must be disposed to
		// balance the count.
		this.item.addReference();
		Child[] children = item.getChildren();
		this.cells = new CountedIcon[children.length];
		for (int i = 0; i < cells.length; i++) {
			// The offset getters run here, inside the superclass constructor, before a subclass
			// constructor body has set its own fields, so implementations must not depend on
			// instance fields.
			cells[i] = children[i] == null ? null : new CountedIcon(children[i], getCellXOffsets(), getCellYOffsets());
		}
		hovered = false;
	}

	private Color getHoverFill() {
		return FacadeApplication.getRootApp().getTheme().getPanelHighlight();
	}

	private Color getSelectedFill() {
		return FacadeApplication.getRootApp().getTheme().getPaleSky();
	}

	private Color getSelectedBorder() {
		return FacadeApplication.getRootApp().getTheme().getSkyAccent();
	}

	private Color getHoverBorder() {
		return FacadeApplication.getRootApp().getTheme().getSkyHighlight();
	}

	private Color getNormalBorder() {
		return FacadeApplication.getRootApp().getTheme().getBorder();
	}

	private Color getNormalText() {
		return FacadeApplication.getRootApp().getTheme().getStrongText();
	}

	private Color getBorderColor() {
		return getOwner().getBorderColor();
	}

	protected abstract int[] getCellXOffsets();

	protected abstract int[] getCellYOffsets();

	public FileView<?> getItem() {
		return item;
	}

	private boolean isSelectionChanged() {
		// XOR is true when exactly one of hovered and selected holds, for example hovered but
		// unselected; it is false when both hold or neither does.
		return hovered ^ item.isSelected(); // true if they are different
	}

	public void setHovered(boolean hover) {
		this.hovered = hover;
	}

	protected WrappedLabel prepareBox(GC gc) {
		if (box == null) {
			box = createBox();
		}
		// The text is reset on every call so the label follows the item's current name and the
		// given GC.
		box.setText(gc, getNameString());
		return box;
	}

	public String getNameString() {
		return item.getName();
	}

	public WrappedLabel getBox() {
		return box;
	}

	@Override
	public boolean paint(Composite parent, GC gc, Rectangle clipRect, boolean pref) {
		// The superclass result is passed back unchanged; a false result also resets the item's
		// icon.
		boolean enabled = super.paint(parent, gc, clipRect, pref);
		if (!enabled) {
			getItem().resetIcon();
		}
		return enabled;
	}

	@Override
	public void draw(Composite parent, GC gc, Rectangle clip, int left, int top, boolean gridColumnHasFocus) {
		// Fills the entire row
		paintFill(gc, clip, left, top);

		// The highlight colors depend on grid focus and are restored at once, so they do not leak
		// into the frame and icon colors chosen below.
		if (isSelectionChanged()) {
			Color foreground = gc.getForeground();
			Color background = gc.getBackground();
			gc.setForeground(gridColumnHasFocus ? getHoverFill() : getNormalBorder());
			gc.setBackground(gridColumnHasFocus ? getSelectedFill() : getHoverBorder());
			paintHighlight(gc, left, top);
			gc.setBackground(background);
			gc.setForeground(foreground);
		}
		// These saved colors are the baseline for the name text and for restoring the GC at the
		// end.
		Color foreground = gc.getForeground();
		Color background = gc.getBackground();
		// Only selected rows get a frame: the accent border when the grid has focus, the strong
		// text color otherwise. Unselected rows only set the icon colors.
		if (item.isSelected()) {
			if (gridColumnHasFocus) {
				gc.setForeground(getSelectedBorder());
				paintFrame(gc, left, top); // draws the outer border
				gc.setBackground(getSelectedBorder());
				gc.setForeground(getSelectedFill());
			} else {
				gc.setForeground(getNormalText());
				paintFrame(gc, left, top); // draws the outer border
				gc.setBackground(getNormalText());
				gc.setForeground(getNormalBorder());
			}
		} else {
			if (isHovered()) {
				gc.setForeground(getSelectedFill());
				gc.setBackground(getSelectedBorder());
			} else { // draws icon with normal borders
				gc.setForeground(getNormalBorder());
				gc.setBackground(getBorderColor());
			}
		}
		paintIcon(gc, left, top); // draws icon inside inner square
		// The background is restored straight after the icon, so paintTexts draws over the
		// caller's background.
		gc.setBackground(background);

		// draw the text
		Font font = gc.getFont();
		// Editable items and offline or recent NasDevice entries keep a live text color, dark blue
		// for folder nodes; every other item is drawn in the disabled color.
		if (item.isEditable() || (item.getItem() instanceof NasDevice && ((NasDevice) item.getItem()).isOfflineOrRecent())) {
			if (this.item.isFolderNode()) {
				gc.setForeground(getOwner().getDarkBlueColor());
			} else {
				gc.setForeground(foreground);
			}
		} else {
			gc.setForeground(getOwner().getDisabledColor());
		}
		paintTexts(gc, clip, left, top, font);
		// Cells are drawn in the system font and muted color; font and foreground are then
		// restored, leaving the GC as the caller passed it.
		gc.setFont(FontRegistry.getInstance().getSystemFont());
		gc.setForeground(getOwner().getMutedColor());
		paintCells(gc, left, top);
		gc.setFont(font);
		gc.setForeground(foreground);
	}

	/**
	 * Always paints the selected, focused frame and icon colors whatever the item's state; the
	 * highlight needs focus, and the text and cells are drawn only when their flags are set.
	 */
	public void paintStatic(GC gc, Rectangle clip, int left, int top, boolean focus, boolean hoverPaint, boolean text) {
		paintFill(gc, clip, left, top);
		if (focus && isSelectionChanged()) {
			Color old = gc.getForeground();
			Color oldbg = gc.getBackground();
			gc.setForeground(getHoverFill());
			gc.setBackground(getSelectedFill());
			paintHighlight(gc, left, top);
			gc.setBackground(oldbg);
			gc.setForeground(old);
		}

		Color fontFill = gc.getForeground();
		Color oldBg = gc.getBackground();
		gc.setForeground(getSelectedBorder());
		paintFrame(gc, left, top);
		gc.setBackground(getSelectedBorder());
		gc.setForeground(getSelectedFill());
		paintIcon(gc, left, top);
		Font oldFont = gc.getFont();
		if (text) {
			gc.setBackground(oldBg);
			// Same enabled rule as draw, but without the folder color.
			if (item.isEditable() || (item.getItem() instanceof NasDevice && ((NasDevice) item.getItem()).isOfflineOrRecent())) {
				gc.setForeground(fontFill);
			} else {
				gc.setForeground(getOwner().getDisabledColor());
			}
			paintTexts(gc, clip, left, top, oldFont);
		}
		if (hoverPaint) {
			gc.setFont(FontRegistry.getInstance().getSystemFont());
			gc.setForeground(getOwner().getMutedColor());
			paintCells(gc, left, top);
			gc.setFont(oldFont);
			gc.setForeground(fontFill);
		}
	}

	protected abstract void paintFrame(GC gc, int x, int y);

	protected abstract void paintIcon(GC gc, int x, int y);

	protected abstract void paintFill(GC gc, Rectangle clip, int x, int y);

	protected abstract void paintHighlight(GC gc, int x, int y);

	protected abstract void paintTexts(GC gc, Rectangle clip, int x, int y, Font font);

	protected abstract WrappedLabel createBox();

	public void onSelect() {
		getItem().open(true);
	}

	public boolean isHovered() {
		return hovered;
	}

	private void paintCells(GC gc, int ox, int oy) {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null) {
				// Each cell is placed against the current row height and hover state.
				cells[i].paint(gc, ox, oy, getRowHeight(), isHovered());
			}
		}
	}

	/**
	 * Defaults to the bounds height; subclasses may return a fixed value.
	 */
	protected int getRowHeight() {
		return getBounds().height;
	}

	@Override
	public final boolean containsPoint(int x, int y) {
		// Final, so subclasses widen the hit area by overriding the two tests instead.
		return hitTestButton(x, y) || hitTestItems(x, y);
	}

	public boolean hitTestButton(int x, int y) {
		return getBounds().contains(x, y);
	}

	public boolean hitTestItems(int x, int y) {
		// Shifts the point to row-relative coordinates: bounds at (100, 40) and a point at (130,
		// 55) give (30, 15).
		x -= getBounds().x;
		y -= getBounds().y;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && cells[i].hitTest(x, y, isHovered())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(ItemsPane pane, Rectangle bnds, int x, int y) {
		x -= getBounds().x;
		y -= getBounds().y;
		// Only the first cell that is hit is activated; the return keeps overlapping cells from
		// firing together.
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && cells[i].hitTest(x, y, isHovered())) {
				cells[i].activate();
				return;
			}
		}
	}

	/**
	 * Returns null when no cell is hit.
	 */
	public FileColumn hitCell(int x, int y) {
		x -= getBounds().x;
		y -= getBounds().y;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && cells[i].hitTest(x, y, isHovered())) {
				return cells[i].getCell();
			}
		}
		return null;
	}

	/**
	 * Runs the same test as hitTestItems here; subclasses add further targets.
	 */
	public boolean hitTestAll(int x, int y) {
		x -= getBounds().x;
		y -= getBounds().y;
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null && cells[i].hitTest(x, y, isHovered())) {
				return true;
			}
		}
		return false;
	}

	public boolean isMarked() {
		return item.getIconSet().isMarked();
	}

	@Override
	public void dispose() {
		super.dispose();
		// The item is cleared after its reference is released, so nothing that reads the item may
		// be called after dispose.
		item.removeReference();
		item = null;
	}
}
