/*
 * Builds a two-column panel whose first two rows are wrapping header labels spanning both columns,
 * followed by a row with a dollar icon and a pricing link. The panel itself is the mouse and
 * mouse-track listener for both the icon and the link. Hovering either one switches to a hand
 * cursor, and leaving restores the arrow. Releasing a mouse button over either one hands the
 * pricing URL for the current toolbar layout to the ImageLookup service. The hand cursor and the
 * icon image are released by dispose listeners when the panel goes away.
 */
package com.lanladex.presentation.dialog.buytrade;

import app.ui.BuyTradeFacade;
import app.ui.ButtonStyles;
import app.ui.FacadeApplication;
import app.ui.ImageLookup;
import app.ui.ImageRef;
import app.ui.PanelDisposeListener;
import app.ui.ResourceIcon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class BuyPanel extends Composite implements MouseListener, MouseTrackListener {
	
	/**
	 * A single hand cursor shared by the icon and the link; it is created once and disposed with
	 * the panel, since SWT cursors hold native resources.
	 */
	private final Cursor cursor;
	private final BuyTradeFacade tradeInfo;

	public BuyPanel(Composite parent, int style, BuyTradeFacade tradeInfo) {
		super(parent, style);
		this.tradeInfo = tradeInfo;
		setLayout(new GridLayout(2, false));
		cursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HAND);
		this.addDisposeListener(e -> cursor.dispose());
		
		Label upperMessage = new Label(this, SWT.WRAP);
		upperMessage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		upperMessage.setText(tradeInfo.getHeaderLine1());
		
		Label lowerMessage = new Label(this, SWT.WRAP);
		lowerMessage.setText(tradeInfo.getHeaderLine2());
		lowerMessage.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label icon = new Label(this, SWT.NONE);
		icon.addMouseTrackListener(this);
		icon.addMouseListener(this);
		icon.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		ResourceIcon iconRef = new ResourceIcon(tradeInfo.getDollarIconPath());
		ImageRef image = iconRef.obtain();
		icon.setImage(image.getImage());
		// Releases the obtained icon reference when the panel is disposed, so the image lives
		// exactly as long as the panel.
		this.addDisposeListener(new PanelDisposeListener(this, image));
		
		Link pricingLink = new Link(this, SWT.WRAP);
		pricingLink.addMouseTrackListener(this);
		pricingLink.addMouseListener(this);
		pricingLink.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));
		pricingLink.setText(tradeInfo.getPricingPageLabel());
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// no implementation
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// no implementation
		
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Runs on release of any mouse button over the icon or the link; because mouseDown and
		// mouseDoubleClick do nothing, the action fires once per click.
		FacadeApplication.getService(ImageLookup.class).addImage(e.display,  ButtonStyles.pricingUrl(tradeInfo.getToolbarLayout()));
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		((Control)e.getSource()).setCursor(cursor);
		
	}

	@Override
	public void mouseExit(MouseEvent e) {
		((Control)e.getSource()).setCursor(this.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		
	}

	@Override
	public void mouseHover(MouseEvent e) {
		// no implementation
		
	}

}
