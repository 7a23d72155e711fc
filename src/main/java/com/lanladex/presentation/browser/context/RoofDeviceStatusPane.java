/*
 * Shows a device status as a cog icon followed by a text label in a two-column grid, taking its
 * text, visibility and configurability from a RoofDeviceStatusFacade. The pane registers itself as
 * the facade's listener, and refresh2 re-reads these values, shows or hides the icon and the whole
 * pane by setting both visibility and GridData.exclude, then lays out the pane and its parent.
 * Both labels share one cursor listener and one mouse-down adapter. The cog image obtained in the
 * constructor is disposed with the pane.
 */
package com.lanladex.presentation.browser.context;

import app.ui.ColorCache;
import app.ui.ColorScheme;
import app.ui.FontHeightPainter;
import app.ui.FontRegistry;
import app.ui.IconFactory;
import app.ui.ImageRef;
import app.ui.RefreshListener2;
import app.ui.RoofDeviceStatusCursorListener;
import app.ui.RoofDeviceStatusFacade;
import app.ui.RoofDeviceStatusMouseDownAdapter;
import app.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Device status GUI representation
 *
 */
public class RoofDeviceStatusPane extends Composite implements RefreshListener2, DisposeListener{
	private static final Logger log = LoggerFactory.getLogger(RoofDeviceStatusPane.class);

	/**
	 * Text label
	 */
	private final Label textLabel;
	/**
	 * Icon label
	 */
	private final Label iconLabel;
	/**
	 * Device state and message provider
	 */
	private final RoofDeviceStatusFacade state;
	/**
	 * Color theme
	 */
	private final ColorCache theme;
	/**
	 * Icon instance
	 */
	private final ImageRef icon;

	public RoofDeviceStatusPane(Composite parent, ColorCache theme, RoofDeviceStatusFacade state) {
		super(parent, SWT.NONE);
		this.state = state;
		this.theme = theme;
		this.icon = IconFactory.getWhiteCogIcon().obtain();
		setBackgroundMode(SWT.INHERIT_FORCE);
		GridLayout mainLayout = new GridLayout(2, false);
		mainLayout.horizontalSpacing = 0;
		mainLayout.verticalSpacing = 0;
		mainLayout.marginHeight = 6;
		mainLayout.marginWidth = 10;

		setLayout(mainLayout);

		GridData iconLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		iconLabel = new Label(this, SWT.NONE);
		iconLabel.setAlignment(SWT.LEFT);
		Image iconImage = icon.getImage();
		iconLabel.setImage(iconImage);
		iconLabel.setLayoutData(iconLayoutData);
		// Sizes the label to the image's bounds before the first pack.
		iconLabel.setSize(iconImage.getBounds().width, iconImage.getBounds().height);
		RoofDeviceStatusCursorListener cursorListener = new RoofDeviceStatusCursorListener(this);
		iconLabel.addMouseTrackListener(cursorListener);
		RoofDeviceStatusMouseDownAdapter listener = new RoofDeviceStatusMouseDownAdapter(this);
		iconLabel.addMouseListener(listener);
		iconLabel.setToolTipText(Messages.getString("RoofConfigureDevice.tooltip")); //$NON-NLS-1$

		GridData layoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		layoutData.horizontalIndent = 5;
		textLabel = new Label(this, SWT.NONE);
		textLabel.setLayoutData(layoutData);
		// heightHint is set after setLayoutData, but it still takes effect because the label holds
		// this same GridData object, which FontHeightPainter also receives.
		layoutData.heightHint = 16;
		textLabel.setForeground(theme.getForegroundColor());
		Font newFont = FontRegistry.getInstance().getSystemFont();
		textLabel.setFont(newFont);
		textLabel.setText(state.getText());
		textLabel.addMouseListener(listener);
		textLabel.addMouseTrackListener(cursorListener);
		// pack computes the initial size from the first text and icon, before any refresh.
		pack();
		// Registered only after both labels exist, since refresh2 reads and changes them.
		state.setListener(this);
		addDisposeListener(this);
		textLabel.addPaintListener(new FontHeightPainter(this, layoutData));
	}

	@Override
	public void refresh2() {
		// The icon and background are updated only while the state is visible; a hidden pane keeps
		// its previous icon state.
		if (state.isVisible()) {
			applyTheme(theme.getWhiteButtonStyle());
			if (state.isConfigurable()) {
				// exclude is toggled along with visibility so the hidden icon also gives up its
				// grid cell instead of leaving a gap.
				iconLabel.setVisible(true);
				((GridData) iconLabel.getLayoutData()).exclude = false;
			} else {
				iconLabel.setVisible(false);
				((GridData) iconLabel.getLayoutData()).exclude = true;
			}
		}
		setVisible(state.isVisible());
		((GridData) getLayoutData()).exclude = !state.isVisible();
		textLabel.setText(state.getText());
		layout();
		try {
			// An SWTException from the parent's layout is logged as a warning and not rethrown to
			// whoever triggered the refresh.
			getParent().layout();
		} catch (SWTException e) {
			log.warn("", e); //$NON-NLS-1$
		}
	}

	private void applyTheme(ColorScheme theme) {
		setThemeBackground(theme);
	}

	private void setThemeBackground(ColorScheme theme) {
		Color bgc = theme.getBackground();
		setBackground(bgc);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Disposes the icon obtained in the constructor.
		icon.dispose();
	}

	@Override
	public Control getControl() {
		return this;
	}

	/**
	 * Static accessor for the state provider, used instead of a getter on the instance.
	 */
	public static RoofDeviceStatusFacade stateOf(RoofDeviceStatusPane pane) {
		return pane.state;
	}

	public static Label textLabelOf(RoofDeviceStatusPane pane) {
		return pane.textLabel;
	}
}
