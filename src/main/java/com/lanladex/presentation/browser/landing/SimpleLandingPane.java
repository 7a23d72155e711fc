/*
 * Landing pane showing an icon and a message for posted-group folders. Both are derived on each
 * refresh2 from the browser's current node and the folder type of its legacy item. The current
 * icon is kept so that it can be released on the next refresh or in widgetDisposed.
 */
package com.lanladex.presentation.browser.landing;

import app.ui.BrowserContext;
import app.ui.RefreshListener2;
import app.ui.WidgetFactory;
import app.ui.FolderItem2;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.FolderType;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class SimpleLandingPane extends Composite implements RefreshListener2,
		DisposeListener {
	private Link messageLink;

	private Label iconLabel;

	private ImageRef icon;

	private final BrowserContext context;

	public SimpleLandingPane(final Composite p, BrowserContext context) {
		super(p, SWT.NULL);
		this.context = context;
		// Two columns: the icon label, then a link that takes all remaining width.
		setLayout(new GridLayout(2, false));
		iconLabel = WidgetFactory.createLabel(this, SWT.NULL);
		messageLink = WidgetFactory.createLink(this, SWT.NULL);
		messageLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				false));
	}

	@Override
	public Control getControl() {
		return this;
	}

	/**
	 * A group root gets a fixed message, group items get a message naming the current view, and
	 * every other folder, or a node without a legacy item, gets null.
	 */
	public String getMessage() {
		FolderItem2 fi = context.getBrowserState().getCurrentNode().getLegacyItem();
		if (fi != null && fi.getContext() == FolderType.POSTED_GROUP_ROOT) {
			return Messages.getString("ViewMessage.POSTED_GROUP_ROOT");
		} else if (fi != null
				&& fi.getContext() == FolderType.POSTED_GROUP_ITEMS) {
			return Messages.getString("ViewMessage.POSTED_GROUP_ITEMS",
					context.getViewManager().getCurrent().getName());
		} else {
			return null;
		}
	}

	/**
	 * Calls getMessage again, so it reads the same state as refresh2.
	 */
	public boolean hasMessage() {
		return getMessage() != null;
	}

	/**
	 * Both posted-group folder types share one group icon; any other type gets no icon.
	 */
	public ResourceIcon getIconFile() {
		FolderItem2 fi = context.getBrowserState().getCurrentNode().getLegacyItem();
		if (fi != null) {
			FolderType ctx = fi.getContext();
			if (ctx == FolderType.POSTED_GROUP_ROOT
					|| ctx == FolderType.POSTED_GROUP_ITEMS) {
				return new ResourceIcon("NEWSTYLE/group_16.png");
			}
		}
		return null;
	}

	@Override
	public void refresh2() {
		// The previous icon is released before the new one is obtained, so at most one is held.
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
		ResourceIcon file = getIconFile();
		if (file != null) {
			icon = file.obtain();
			iconLabel.setImage(icon.getImage());
		} else {
			iconLabel.setImage(null);
		}
		messageLink.setText(getMessage());
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (icon != null) {
			icon.dispose();
			icon = null;
		}
	}
}
