/*
 * Builds a dialog header from an ActionItem. A bold title, a subtitle link and optional red bold
 * option links are stacked in a left column, with an icon label on the right. The constructor
 * registers the pane as its own dispose listener and builds the widgets. refresh then copies the
 * model's texts and image into them, or excludes the pane from layout when the model is not
 * visible. Disposing the pane disposes the model.
 */
package com.lanladex.presentation.dialog;

import app.ui.ActionItem;
import app.ui.FontRegistry;
import app.ui.HeaderLinkListener;
import app.ui.HeaderPaneSelectionListener;
import app.ui.FacadeApplication;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class HeaderPane extends Composite implements DisposeListener {
	private final ActionItem model;
	private Label titleLabel;
	private Label iconLabel;
	private Link subtitleLink;
	private Link[] extraLinks;

	public HeaderPane(Composite parent, ActionItem actionItem) {
		super(parent, SWT.NONE);
		this.model = actionItem;
		addDisposeListener(this);
		buildLayout(actionItem);
	}

	public ActionItem getModel() {
		return model;
	}

	public void buildLayout(ActionItem actionItem) {
		final GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 8;
		layout.marginHeight = 8;
		setLayout(layout);
		setBackground(FacadeApplication.getRootApp().getTheme().getDefaultColor());
		setBackgroundMode(SWT.INHERIT_FORCE);

		// The text column grabs the spare width, leaving the icon label only its natural size.
		Composite textComposite = new Composite(this, SWT.NONE);
		GridLayout textLayout = new GridLayout(1, false);
		textLayout.marginHeight = 0;
		textLayout.marginWidth = 0;
		textComposite.setLayout(textLayout);
		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, false);
		textComposite.setLayoutData(textData);

		titleLabel = WidgetFactory.createLabel(textComposite, SWT.NONE);
		titleLabel.setFont(FontRegistry.getInstance().getBoldFont());
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		titleLabel.setLayoutData(data);
		titleLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		subtitleLink = WidgetFactory.createLink(textComposite, SWT.NONE);
		GridData linkData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// constrain the width to a number of average characters
		GC gc = new GC(subtitleLink);
		// The item's index gives the link width in average characters, with -1 meaning 65. For
		// example, an average width of 7 pixels and an index of -1 give a width hint of 455
		// pixels.
		int width = actionItem.getIndex();
		if (width == -1) {
			width = 65;
		}
		linkData.widthHint = gc.getFontMetrics().getAverageCharWidth() * width;
		gc.dispose();
		subtitleLink.setLayoutData(linkData);
		subtitleLink.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		subtitleLink.addSelectionListener(new HeaderLinkListener(this));

		// One option link is created per option, using the same width rule as the subtitle.
		// refresh relies on the options array keeping this length.
		if (actionItem.getOptions() != null && actionItem.getOptions().length > 0) {
			extraLinks = new Link[actionItem.getOptions().length];
			for (int i = 0; i < extraLinks.length; i++) {
				extraLinks[i] = WidgetFactory.createLink(textComposite, SWT.NONE);
				extraLinks[i].setFont(FontRegistry.getInstance().getBoldFont());
				linkData = new GridData(SWT.FILL, SWT.FILL, true, false);
				// constrain the width to a number of average characters
				gc = new GC(extraLinks[i]);
				width = actionItem.getIndex();
				if (width == -1) {
					width = 65;
				}
				linkData.widthHint = gc.getFontMetrics().getAverageCharWidth() * width;
				gc.dispose();
				extraLinks[i].setLayoutData(linkData);
				extraLinks[i].setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
				extraLinks[i].addSelectionListener(new HeaderPaneSelectionListener(this));
			}
		}

		iconLabel = WidgetFactory.createLabel(this, SWT.NONE);
		iconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		iconLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
		// Fills in the texts as soon as the widgets exist.
		refresh();
	}

	public void refresh() {
		if (isDisposed()) {
			return;
		}
		if (model.isVisible()) {
			titleLabel.setText(WidgetFactory.escapeMnemonics(model.getTitle()));
			subtitleLink.setText(this.model.getDescription());
			if (this.model.getOptions() != null && this.model.getOptions().length > 0) {
				String[] options = this.model.getOptions();
				// Loops over the links created at build time and reads the options at the same
				// indexes.
				for (int i = 0; i < this.extraLinks.length; i++) {
					extraLinks[i].setText(options[i]);
				}
			}
			// A null image keeps whatever image the icon had. After a new image is set, the parent
			// relayouts for the icon's size.
			if (model.getImage() != null) {
				iconLabel.setImage(model.getImage());
				iconLabel.getParent().layout();
			}
		} else if (getLayoutData() != null) {
			((GridData) getLayoutData()).exclude = true;
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		// The model is disposed together with the pane, so it is not usable once the header is
		// gone.
		this.model.dispose();
	}
}
