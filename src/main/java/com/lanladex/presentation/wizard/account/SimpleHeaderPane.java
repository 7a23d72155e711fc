/*
 * Builds a dialog header with a centred logo above a title label, on the theme's default
 * background colour. The title comes from the pane's model and is re-read by refresh; without a
 * model it is empty.
 */
package com.lanladex.presentation.wizard.account;

import com.lanladex.presentation.dialog.HeaderPane;

import app.ui.FacadeApplication;
import app.ui.ActionItem;
import app.ui.HeaderDisposeListener;
import app.ui.FontRegistry;
import app.ui.ResourceIcon;
import app.ui.ImageRef;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SimpleHeaderPane extends HeaderPane {

	protected Label titleLabel;
	protected Label logoLabel;

	public SimpleHeaderPane(Composite parent, ActionItem action) {
		super(parent, action);
	}

	@Override
	public void buildLayout(ActionItem action) {

		// initialize layout
		setBackground(FacadeApplication.getRootApp().getTheme().getDefaultColor());
		// INHERIT_FORCE makes the logo and title labels paint with this pane's background rather
		// than their own.
		setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout topLayout = new GridLayout(1, false);
		setLayout(topLayout);

		// create logo
		this.logoLabel = new Label(this, SWT.NONE);
		this.logoLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		ImageRef tmp = new ResourceIcon("logo/lanladex_logo_135x57.png").obtain();
		Image image = tmp.getImage();
		this.logoLabel.setImage(image);
		// The listener receives both the image and the ref it was obtained from, tying them to the
		// logo label's lifetime.
		this.logoLabel.addDisposeListener(new HeaderDisposeListener(this, image, tmp));

		// create title label
		this.titleLabel = new Label(this, SWT.NONE);
		this.titleLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
		this.titleLabel.setFont(FontRegistry.getInstance().getTitleFont());
		this.titleLabel.setText(getModel() != null ? getModel().getTitle() : "");
	}

	@Override
	public void refresh() {
		this.titleLabel.setText(getModel() != null ? getModel().getTitle() : "");
	}


	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Disposing the logo label here fires the HeaderDisposeListener attached in buildLayout.
		this.logoLabel.dispose();
	}
}
