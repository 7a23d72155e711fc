/*
 * Shows a status icon and a text label spanning the parent's full width. setState picks the icon:
 * tick for true, cross for false, hourglass for null. All three images are obtained at
 * construction and disposed when this composite is disposed.
 */
package com.lanladex.presentation.dialog.preferences.connection;

import app.ui.ImageRef;
import app.ui.ResourceIcon;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TickComposite extends Composite implements DisposeListener {

	private ImageRef crossImage;
	private Label textLabel;
	private Label statusIcon;
	private ImageRef tickImage;
	private ImageRef hourglassImage;

	public TickComposite(Composite parent) {
		// The public constructor fixes the tick and cross images, and the hourglass image is
		// always the same resource.
		this(parent, "preferences/tick.png", "preferences/cross.png");
	}
	
	private TickComposite(Composite parent, String tickImageFile, String crossImageFile) {
		super(parent, SWT.NONE);
		// Listening to its own disposal lets this widget release the three images it obtained.
		addDisposeListener(this);
		GridLayout compositeLayout = new GridLayout(3, false);
		compositeLayout.marginHeight = 0;
		compositeLayout.marginWidth = 0;
		compositeLayout.marginLeft = 5;
		setLayout(compositeLayout);
		tickImage = new ResourceIcon(tickImageFile).obtain();
		crossImage = new ResourceIcon(crossImageFile).obtain();
		hourglassImage = new ResourceIcon("preferences/hourglass.png").obtain();
		
		// The parent must use a GridLayout. Its column count sets both the text label's span and
		// this composite's span.
		int colspan = ((GridLayout)parent.getLayout()).numColumns;
		/* the icon label */
		statusIcon = WidgetFactory.createImageLabel(this, crossImage.getImage());
		/* the text label */
		textLabel = WidgetFactory.createAlignedLabel(this, "", SWT.FILL, colspan - 2, true);
		// This composite fills every column of the parent's row.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, colspan, 1));
	}
	
	public void setState(Boolean b, String text) {
		// The hourglass image is the default and stays in place when b is null. Otherwise true
		// selects the tick and false the cross.
		ImageRef image = hourglassImage;
		if (b != null) {
			image = b.booleanValue() ? tickImage : crossImage;
		}
		statusIcon.setImage(image.getImage());
		textLabel.setText(text);
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Each reference is set to null after dispose, so calling setState after disposal throws a
		// NullPointerException.
		tickImage.dispose();
		tickImage = null;
		
		crossImage.dispose();
		crossImage = null;
		
		hourglassImage.dispose();
		hourglassImage = null;
	}

}
