/*
 * Places item renderers on a canvas. Its create methods build and place a renderer, group cell or
 * header, and it reports the size and how many columns and items fit.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public interface ItemLayout {

	public Point getSize();

	void placeItem(BaseRenderer item);

	void dispose();

	Point getMinSize();

	Point getMaxSize();

	/**
	 * Creates a renderer for view and places it.
	 */
	BaseRenderer createItem(Composite browserCanvas, FileView<?> view,
			boolean b, ColorCache colors, int c);

	LinkCell createGroupItem(final ColorCache colors,
			ItemGroupInfo cellCaption);

	int getColumnCount();

	int getRowCount();

	PlainItem createHeader(org.eclipse.swt.widgets.Composite browserCanvas);

}
