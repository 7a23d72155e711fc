/*
 * Shows an icon next to a clickable text label for an IconTextItem model, and registers itself as
 * the model's listener so the model can trigger refresh. Clicking either the icon or the text
 * activates the model. refresh hides the whole row when the model has no content; otherwise it
 * updates the icon and text, optionally shortening the text with an ellipsis. Disposing the widget
 * also disposes the model.
 */
package com.lanladex.presentation.widget;

import app.ui.ClickableLabel;
import app.ui.ColorScheme;
import app.ui.ErrorDialog2;
import app.ui.UserException;
import app.ui.IconTextItem;
import app.ui.RefreshListener2;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class IconLink extends Composite 
implements RefreshListener2, DisposeListener, MouseListener, SelectionListener {

	private Label iconLabel;
	private ClickableLabel textLink;
	private IconTextItem model;
	private final boolean truncateText;

	public IconLink(Composite parent, IconTextItem model, ColorScheme colorScheme, boolean wrapping, boolean truncateText)
	{
		super(parent, SWT.NONE);

		// No outer margins and 4-pixel gaps between the icon and text cells.
		GridLayout parentLayout = new GridLayout(2, false);
		parentLayout.marginWidth = 0;
		parentLayout.marginHeight = 0;
		parentLayout.horizontalSpacing = 4;
		parentLayout.verticalSpacing = 4;

		setLayout(parentLayout);

		this.model = model;
		this.truncateText = truncateText;
		this.model.setListener(this);
		addDisposeListener(this);

		GridLayout layout = (GridLayout) getLayout();
		layout.horizontalSpacing = 4;

		iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		// The icon cell is fixed at 16x16 whatever image is set.
		gridData.widthHint = 16;
		gridData.heightHint = 16;
		iconLabel.setLayoutData(gridData);
		iconLabel.addMouseListener(this);
		iconLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		textLink = new ClickableLabel(this, colorScheme, wrapping);
		textLink.addMouseListener(this);
	}


	public void widgetDefaultSelected(SelectionEvent e){}


	/**
	 * The event argument is never read, so mouseDown passes null.
	 */
	public void widgetSelected(SelectionEvent e)
	{
		model.activate();
	}


	public void mouseDoubleClick(MouseEvent e){}


	/**
	 * Any mouse button press activates the model at once, on press rather than release.
	 */
	public void mouseDown(MouseEvent e) { widgetSelected(null); }


	public void mouseUp(MouseEvent e){}
	
	
	public void refresh()
	{
		// With no content the row is hidden and its icon and text are left as they were.
		boolean hasContent = model.hasContent();
		setVisible(hasContent);
		
		if (hasContent)
		{
			iconLabel.setImage(model.getIcon());
			String text = model.getText();
			
			if (truncateText)
			{
				// The tooltip always holds the full text, even when the label shows a shortened
				// one.
				textLink.setToolTipText(text);
				
				// The GC measures the text in the label's own font.
				GC gc = new GC(textLink.getLabel());
				Point newSize = textLink.getLabel().computeSize(getBounds().width, -1);
				if (newSize.x < gc.stringExtent(text).x)
				{
					// shorten the text until it fits next to the icon with an ellipsis
					while (textLink.getLabel().computeSize(textLink.getLabel().getParent().getBounds().width - iconLabel.getBounds().width, -1).x < gc.stringExtent(text + "...").x &&
							text.length() >= 3)
					{
						text = text.substring(0, text.length() - 1);
					}
					
					textLink.setText(text + "...");
				}
				
				else textLink.setText(text);
				
				// The GC holds a native resource and is released after measuring.
				gc.dispose();
			}
			
			else textLink.setText(text);
			
			// Laying out both this composite and the parent lets the changed icon and text sizes
			// move the surrounding layout.
			layout();
			getParent().layout();
		}
	}


	/**
	 * The model's lifetime is tied to this widget.
	 */
	public void widgetDisposed(DisposeEvent e) { model.dispose(); }


	public void refresh2()
	{
		refresh();
	}


	public Control getControl() { return this; }
}
