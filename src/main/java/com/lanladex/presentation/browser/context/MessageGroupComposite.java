/*
 * Builds one row that shows an ErrorDetail2 message as a wrapping link, with an image label before
 * it when the group has a secondary image and a close label after it when the group has a detail
 * text. The inner grid starts with one column, and each optional label adds one, so icon, message
 * and close always sit left to right in a single row. Clicks on the composite and a retryable icon
 * go through mouseDown, and link selections are handed to a TextSubmitTask. The icon image
 * obtained here is released in widgetDisposed.
 */
package com.lanladex.presentation.browser.context;

import app.ui.BrowserContext;
import app.ui.ClickAction;
import app.ui.DisposeHook;
import app.ui.DropHandler;
import app.ui.ErrorDetail2;
import app.ui.FacadeApplication;
import app.ui.ImageRef;
import app.ui.MenuAction;
import app.ui.Preferences;
import app.ui.ResourceIcon;
import app.ui.TextSubmitTask;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;

/**
 * Shows a message group with its message, an optional icon
 * and an optional close label.
 *
 */
public class MessageGroupComposite extends Composite implements DisposeListener, MouseListener, SelectionListener {
	/**
	 * Error group to be represented by this composite
	 */
	private final ErrorDetail2 group;
	/**
	 * Label with the group's icon
	 */
	private final Label iconLabel;
	/**
	 * Label with a close icon
	 */
	private final Label closeLabel;
	/**
	 * Icon input source
	 */
	private final ImageRef iconImage;
	/**
	 * Message to be shown to the user
	 */
	private final Link	messageLink;

	/**
	 * Inner grid of the content composite; its numColumns grows to match how many of the three
	 * labels exist.
	 */
	private final GridLayout contentLayout;

	private final MenuAction backAction;
	private final MenuAction forwardAction;
	private final BrowserContext session;

	public MessageGroupComposite(Composite parent, ErrorDetail2 group, BrowserContext session) {
		super(parent, SWT.NONE);
		this.group = group;
		this.session = session;
		setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

		backAction = session.getActionFactory().getBackAction(null);
		forwardAction = session.getActionFactory().getForwardAction(null);
		GridLayout gl = new GridLayout(1, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		setLayout(gl);
		Composite contentComposite = new Composite(this, SWT.NONE);
		contentLayout = new GridLayout(1, false);
		contentLayout.marginWidth = 0;
		contentLayout.marginRight = 8;
		contentLayout.marginHeight = 3;

		GridData gridData;
		// Warnings are left-aligned in the row; every other group is centered. Both fill
		// vertically and grab spare width.
		if (group.isWarning()) {
			gridData = new GridData(SWT.LEFT, SWT.FILL, true, false);
		} else {
			gridData = new GridData(SWT.CENTER, SWT.FILL, true, false);
		}

		contentComposite.setLayoutData(gridData);
		contentComposite.setLayout(contentLayout);

		// The column is added before the label is created, because GridLayout places children in
		// creation order.
		if (group.getSecondary() != null) {
			contentLayout.numColumns++;
			iconImage = group.getSecondary().obtain();
			iconLabel = WidgetFactory.createImageLabel(contentComposite, iconImage.getImage());
			// The hand cursor and click listener are added only for retryable groups, so a plain
			// icon label never reaches mouseDown.
			if (group.isRetryable()) {
				iconLabel.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				iconLabel.addMouseListener(this);
			}
		} else {
			iconLabel = null;
			iconImage = null;
		}

		messageLink = WidgetFactory.createLink(contentComposite, SWT.WRAP);
		messageLink.setForeground(FacadeApplication.getRootApp().getTheme().getLinkColor());
		messageLink.setText(group.getMessage());
		GridData messageGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		messageLink.setLayoutData(messageGridData);

		// The close label keeps the detail text only as its tooltip, and sits at the top right, 10
		// pixels from the message.
		if (group.getDetail() != null) {
			contentLayout.numColumns++;
			ImageRef close = new ResourceIcon("close.png").obtain();
			// The close image is tied to this composite's disposal, like the group icon, which is
			// released in widgetDisposed.
			addDisposeListener(new DisposeHook(this, close));
			closeLabel = WidgetFactory.createLabel(contentComposite, SWT.FLAT);
			closeLabel.setImage(close.getImage());
			closeLabel.setToolTipText(group.getDetail());
			final GridData grabNoFillBeginningGridData = new GridData(SWT.END, SWT.TOP, false, false);
			grabNoFillBeginningGridData.horizontalIndent = 10;
			closeLabel.setLayoutData(grabNoFillBeginningGridData);
			closeLabel.addMouseListener(new ClickAction(this, group));
		} else {
			closeLabel = null;
		}
		this.messageLink.addSelectionListener(this);
		addDisposeListener(this);
		this.addMouseListener(this);

		installHighlighter(this);
		installHighlighter(messageLink);
	}

	/**
	 * Attaches a DropHandler only when the Preferences level is 1; it is called for both the
	 * composite and the message link.
	 */
	private void installHighlighter(Control c) {
		if (FacadeApplication.getService(Preferences.class)
				.getLevel() == 1) {
			new DropHandler(this, c);
		}
	}

	/** The label with the close icon of the given composite. */
	public static Label closeLabelOf(MessageGroupComposite composite) {
		return composite.closeLabel;
	}

	/** The message group shown by the given composite. */
	public static ErrorDetail2 groupOf(MessageGroupComposite composite) {
		return composite.group;
	}

	/** The browser context of the given composite. */
	public static BrowserContext sessionOf(MessageGroupComposite composite) {
		return composite.session;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// iconImage is null when the group had no secondary image, so the check avoids a
		// NullPointerException.
		if (iconImage != null) {
			iconImage.dispose();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The task runs later on the UI thread through asyncExec, once the current selection event
		// has been handled.
		e.display.asyncExec(new TextSubmitTask(this, e));
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Checked in order: a right click (button 3) opens the parent's menu even on the icon; any
		// other button on the icon label clears the hint, so button 4 there does not go back. Only
		// clicks elsewhere reach the back and forward checks, which run just when their action is
		// enabled.
		if (e.button == 3) {
			Menu m = getParent().getMenu();
			if (m != null) {
				m.setVisible(true);
			}
		} else if (e.widget == iconLabel) {
			group.setHint(null);
		} else if (e.button == 4) {
			if (backAction.isEnabled()) {
				backAction.executeAction(e.stateMask);
			}
		} else if (e.button == 5) {
			if (forwardAction.isEnabled()) {
				forwardAction.executeAction(e.stateMask);
			}
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

}
