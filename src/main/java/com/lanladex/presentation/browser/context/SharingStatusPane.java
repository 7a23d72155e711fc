/*
 * Shows a one-line sharing status strip: an icon, a title, status text whose single optional link
 * is split into prefix, link text and suffix, two alternative copy links and a facade link. The
 * constructor builds the widgets in row order and registers the pane with its SharingStatusLabel,
 * whose changes then arrive through refresh2. refresh2 reads the model, fills the labels, shows at
 * most one of the two copy links, recolours the strip and relays out the parent. The pane owns a
 * clipboard, a copy icon, the current status icon and a gradient background image, and releases
 * all of them in widgetDisposed. The static accessors hand the copy icon, model and clipboard to
 * helpers such as the menu listener.
 */
package com.lanladex.presentation.browser.context;

import app.ui.SharingStatusLabel;
import app.ui.RefreshListener2;
import app.ui.WidgetFactory;
import app.ui.LocationField;
import app.ui.ColorScheme;
import app.ui.FontRegistry;
import app.ui.ColorCache;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.SharingStatusMenuListener;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SharingStatusPane extends Composite implements RefreshListener2,
		DisposeListener {
	private final Label iconLabel;

	private final Label titleLabel;

	private final Label prefixLabel;

	private final Label suffixLabel;

	private final LocationField facadeLink;

	private final LocationField firstLink;

	private final LocationField secondLink;

	private final SharingStatusLabel sharingStatus;

	private Image backgroundImage;

	private final ColorCache theme;

	private final Clipboard clipboard;

	private ImageRef copyIcon;

	private ImageRef icon;

	public SharingStatusPane(Composite parent, ColorCache theme,
			SharingStatusLabel sharingStatus) {
		super(parent, SWT.NULL);
		this.sharingStatus = sharingStatus;
		this.theme = theme;
		// Created from the parent's display so copy commands can reach it through getClipboard; it
		// is released in widgetDisposed.
		clipboard = new Clipboard(parent.getDisplay());
		copyIcon = new ResourceIcon("actions/copy.gif").obtain();

		setBackgroundMode(SWT.INHERIT_FORCE);
		RowLayout layout = new RowLayout();
		layout.wrap = false;
		layout.marginLeft = 10;
		layout.marginTop = 6;
		layout.marginBottom = 6;
		layout.spacing = 0;
		setLayout(layout);
		iconLabel = WidgetFactory.createLabel(this, SWT.NULL);
		// A fixed 22x16 slot keeps the title in the same place whether or not an icon is set.
		iconLabel.setLayoutData(new RowData(22, 16));
		titleLabel = WidgetFactory.createLabel(this, SWT.NULL);
		titleLabel.setFont(FontRegistry.getInstance().getTitleFont());
		prefixLabel = WidgetFactory.createLabel(this, SWT.NULL);
		firstLink = new LocationField(this, theme.getPrimaryScheme());
		// Both copy links carry the same text and command but use different colour schemes;
		// refresh2 shows at most one of them.
		firstLink.applyCommand(sharingStatus.createCopyCommand(this));
		firstLink.setLayoutData(new RowData());
		attachMenu(firstLink);
		secondLink = new LocationField(this, theme.getSecondaryScheme());
		secondLink.applyCommand(sharingStatus.createCopyCommand(this));
		secondLink.setLayoutData(new RowData());
		attachMenu(secondLink);
		suffixLabel = WidgetFactory.createLabel(this, SWT.NULL);
		facadeLink = new LocationField(this, theme.getPrimaryScheme());
		facadeLink.applyCommand(sharingStatus.createDefaultCommand());
		facadeLink.setText(Messages.getString("SharingStatusFacade.0"));
		// The labels are still empty here, because refresh2 first runs when the model calls the
		// listener registered on the next line.
		pack();
		sharingStatus.setListener(this);
		addDisposeListener(this);
	}

	private void attachMenu(final LocationField item) {
		item.addMenuDetectListener(new SharingStatusMenuListener(this, item));
	}

	@Override
	public void refresh2() {
		if (sharingStatus.isVisible()) {
			// The previous icon is released before a new one is obtained, so the pane holds at
			// most one status icon between refreshes.
			if (icon != null) {
				icon.dispose();
				icon = null;
			}
			ResourceIcon file = sharingStatus.getIcon();
			if (file != null) {
				icon = file.obtain();
				iconLabel.setImage(icon.getImage());
			} else {
				iconLabel.setImage(null);
			}
			titleLabel.setText(sharingStatus.getPrefix());
			// The status text may hold one link: text before, the link's text, text after.
			String text = sharingStatus.getText();
			// Example: "Shared at <a href=x>link</a> now" gives p[0]="Shared at "; the second
			// split gives " href=x>link" and " now"; the suffix becomes " now" plus two spaces,
			// and the link text is the part after the first '>', which is "link".
			String[] p = text.split("<a");
			prefixLabel.setText(WidgetFactory.escapeMnemonics(p[0]));
			String firstText = "";
			String firstTooltip = null;
			if (p.length > 1) {
				p = p[1].split("</a>");
				if (p.length > 1) {
					suffixLabel
							.setText(WidgetFactory.escapeMnemonics(p[1]) + " " + " ");
				} else {
					suffixLabel.setText("  ");
				}
				firstText = p[0].split(">")[1];
				firstTooltip = sharingStatus.getToolTipText();
			} else {
				// With no "<a", both links get empty text and a null tooltip, and the suffix is
				// just the two padding spaces.
				suffixLabel.setText("  ");
			}
			firstLink.setText(firstText);
			firstLink.setToolTipText(firstTooltip);
			secondLink.setText(firstText);
			secondLink.setToolTipText(firstTooltip);
			// Both exclude and setVisible are set, so a hidden link also gives up its space in the
			// RowLayout. The first link shows for public sharing with read access, the second for
			// public sharing without it, and neither shows when the item is not publicly shared.
			boolean visible = sharingStatus.isPubliclyShared() && sharingStatus.hasReadAccess();
			((RowData) firstLink.getLabel().getLayoutData()).exclude = !visible;
			firstLink.getLabel().setVisible(visible);
			visible = sharingStatus.isPubliclyShared() && !sharingStatus.hasReadAccess();
			((RowData) secondLink.getLabel().getLayoutData()).exclude = !visible;
			secondLink.getLabel().setVisible(visible);
			facadeLink.applyCommand(sharingStatus.createDefaultCommand());
			facadeLink.setText(Messages.getString("SharingStatusFacade.0"));
			// The facade link is hidden without write access but not excluded, so its space in the
			// row stays.
			facadeLink.getLabel().setVisible(sharingStatus.hasWriteAccess());
			applyTheme(sharingStatus.hasReadAccess() ? theme.getPrimaryScheme()
					: theme.getSecondaryScheme());
		}
		// This runs even when the model is hidden, so the strip can collapse. The cast requires
		// the pane's layout data to be a GridData.
		setVisible(sharingStatus.isVisible());
		((GridData) getLayoutData()).exclude = !sharingStatus.isVisible();
		layout();
		// The parent is laid out again so that excluding or restoring this pane moves its
		// neighbours.
		getParent().layout();
	}

	private void applyTheme(ColorScheme scheme) {
		Color fg = scheme.getTextColor();
		titleLabel.setForeground(fg);
		prefixLabel.setForeground(fg);
		suffixLabel.setForeground(fg);
		paintBackground(scheme);
	}

	private void paintBackground(ColorScheme scheme) {
		Rectangle r = getClientArea();
		// The image is one pixel wide and as tall as the client area; SWT tiles a background
		// image, and INHERIT_FORCE passes it to the child labels.
		Image img = new Image(getDisplay(), 1, r.height);
		GC gc = new GC(img);
		try {
			gc.setForeground(scheme.getGradientTop());
			gc.setBackground(scheme.getGradientBottom());
			gc.fillGradientRectangle(0, 0, 1, r.height, true);
		} finally {
			gc.dispose();
		}
		// The new image is installed before the old one is disposed, so the composite never points
		// at a disposed image.
		setBackgroundImage(img);
		if (backgroundImage != null) {
			backgroundImage.dispose();
		}
		backgroundImage = img;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (backgroundImage != null) {
			backgroundImage.dispose();
			backgroundImage = null;
		}
		clipboard.dispose();
		copyIcon.dispose();
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}

	@Override
	public Control getControl() {
		return this;
	}

	/**
	 * Static accessors give helper classes the pane's copy icon, model and clipboard without
	 * public instance getters.
	 */
	public static ImageRef getCopyIcon(SharingStatusPane owner) {
		return owner.copyIcon;
	}

	public static SharingStatusLabel getSharingStatus(SharingStatusPane owner) {
		return owner.sharingStatus;
	}

	public static Clipboard getClipboard(SharingStatusPane owner) {
		return owner.clipboard;
	}
}
