/*
 * Paints a simple line chart straight onto the composite from a SelectionGroup model. Each paint
 * draws the centred title, the four axis labels, the two axes and then one polyline per IndexSet,
 * enabled sets in black and the rest in grey. A 3-pixel margin is used throughout. The label sizes
 * measured in drawLabels fix the axis origin that the axes and series use. The three colours are
 * created here and released when the widget is disposed.
 */
package com.lanladex.presentation.widget;

import app.ui.IndexSet;
import app.ui.SelectionGroup;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class SimpleDiagramComposite extends Composite 
implements DisposeListener, PaintListener
{

	private SelectionGroup diagramModel;
	private Color activeColor;
	private Color inactiveColor;
	private Color background;

	public SimpleDiagramComposite(Composite parent, int style, SelectionGroup diagramModel) {
		super(parent, style);
		this.diagramModel = diagramModel;
		// These colours are allocated by this widget and must be disposed by it.
		activeColor = new Color(getDisplay(), 0, 0, 0);
		inactiveColor = new Color(getDisplay(), 128, 128, 128);
		background = new Color(getDisplay(), 255, 255, 255);
		setBackground(background);
		addPaintListener(this);
		addDisposeListener(this);
	}

	public void paintControl(PaintEvent e) { 
		e.gc.setForeground(activeColor);
		int topOffset = drawTitle(e.gc);
		e.gc.setForeground(inactiveColor);
		// Labels start 3 pixels below the title; the returned point is the left label column width
		// and the bottom label row height.
		Point diagramOffset = drawLabels(e.gc, topOffset + 3);
		drawAxes(e.gc, diagramOffset, topOffset);
		for(IndexSet indexSet : diagramModel.getGroups())
			drawSeries(e.gc, indexSet, diagramOffset, topOffset);
	}

	private int drawTitle(GC gc) {
		String title = diagramModel.getTitle();
		Point size = gc.textExtent(title);
		gc.drawText(title, (getSize().x - size.x) / 2, 3);
		// Title height plus 3 pixels above and 3 below.
		return size.y + 3 * 2;
	}


	private void drawAxes(GC gc, Point diagramOffset, int topOffset) {
		Point size = getSize();
		// The vertical axis sits just right of the left label column; the horizontal axis sits
		// just above the bottom label row.
		gc.drawLine(3 + diagramOffset.x, topOffset, diagramOffset.x + 3, size.y - 3);
		gc.drawLine(3, size.y - diagramOffset.y - 3, size.x - 3, size.y - diagramOffset.y - 3);
	}

	private Point drawLabels(GC gc, int topOffset) {
		Point size = getSize();
		// Reduces the size to the drawable area: 3 pixels on each side, and the top offset plus 3
		// below.
		size.x -= 6;
		size.y -= 3 + topOffset;
		String firstLabel = diagramModel.getFirstLabel();
		String secondLabel = diagramModel.getSecondLabel();
		String thirdLabel = diagramModel.getThirdLabel();
		String fourthLabel = diagramModel.getFourthLabel();
		Point secondLabelSize = gc.textExtent(secondLabel);
		Point firstLabelSize = gc.textExtent(firstLabel);
		Point fourthLabelSize = gc.textExtent(fourthLabel);
		Point thirdLabelSize = gc.textExtent(thirdLabel);
		// The left column is as wide as the wider of the first and second labels, so both can be
		// right-aligned against the vertical axis.
		int leftOffset = Math.max(firstLabelSize.x, secondLabelSize.x);
		int bottomOffset = Math.max(thirdLabelSize.y, fourthLabelSize.y);
		// First label at top left, second above the bottom row, fourth just right of the axis on
		// the bottom row, third right-aligned at the far edge.
		gc.drawText(firstLabel, 3 + leftOffset - firstLabelSize.x, topOffset - 6);
		gc.drawText(secondLabel, 3 + leftOffset - secondLabelSize.x, topOffset + size.y - bottomOffset - secondLabelSize.y);
		gc.drawText(fourthLabel, 3 + leftOffset + 2, topOffset + size.y - bottomOffset);
		gc.drawText(thirdLabel, 3 + size.x - thirdLabelSize.x, topOffset + size.y - bottomOffset);
		return new Point(leftOffset, bottomOffset);
	}

	private void drawSeries(GC gc, IndexSet selGroup, Point diagramOffset, int topOffset)
	{
		gc.setForeground(selGroup.isEnabled() ? activeColor : inactiveColor);
		Point size = getSize();
		// Axis width minus the left margin and the 3-pixel spacing on each side.
		int axisLength = size.x - diagramOffset.x - 6;
		int verticalLength = size.y - diagramOffset.y - 3 - topOffset;

		assert axisLength >= 2;
		// The repeat value scales the vertical values; a repeat of 0 makes the division below
		// throw ArithmeticException.
		int count = selGroup.getRepeat();
		int[] rows = selGroup.getRowIndexes();
		int[] columns = selGroup.getColumnIndexes();
		// With no points, a flat line at value 0 spanning the full width is drawn; with one point,
		// a flat segment one row wide at that point's value.
		if(columns.length == 0)
		{
			rows = new int[] {0, 1};
			columns = new int[] {0, 0};
		}

		else if(columns.length == 1)
		{
			rows = new int[] {rows[0], rows[0] + 1};
			columns = new int[] {columns[0], columns[0]};
		}

		int minRow = rows[0];
		// Assumes rows are ascending; a zero span is treated as 1 to avoid dividing by zero.
		int rowCount = (rows[rows.length - 1] - minRow);

		rowCount = (rowCount == 0) ? 1 : rowCount;  

		int previousRelativeX = 0;
		int previousRelativeY = columns[0] * verticalLength / count;

		for(int i = 1; i < columns.length; i++)
		{
			// Example: axisLength 200, rows {2, 4, 6} give minRow 2 and rowCount 4, so row 4 maps
			// to x = 2 * 200 / 4 = 100. A value of 3 with verticalLength 100 and count 6 sits 50
			// pixels above the horizontal axis.
			int relativeX = (rows[i] - minRow) * axisLength / rowCount;
			int relativeY = columns[i] * verticalLength / count;
			gc.drawLine(3 + diagramOffset.x + previousRelativeX,  verticalLength - previousRelativeY + topOffset, 
					3 + diagramOffset.x + relativeX, verticalLength - relativeY + topOffset);
			previousRelativeX = relativeX;
			previousRelativeY = relativeY;
		}
	}

	/**
	 * Frees the three colours allocated in the constructor.
	 */
	public void widgetDisposed(DisposeEvent e){ 
		activeColor.dispose();
		inactiveColor.dispose();
		background.dispose();
	}
}
