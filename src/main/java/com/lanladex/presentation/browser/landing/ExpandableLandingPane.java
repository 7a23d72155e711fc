/*
 * Base for collapsible landing panes. It builds a four-column grid with a header row (expand
 * button, perspective icon, and a message label spanning two columns), and subclasses add body
 * rows in createControls. The constructor registers for disposal, builds the controls, registers
 * with the model, refreshes, then applies expansion. The expanded state lives only in the
 * ExpandButton. Subclasses hide their body rows through setLayoutExcluded.
 */
package com.lanladex.presentation.browser.landing;

import com.lanladex.presentation.widget.ExpandButton;

import app.ui.LandingPane;
import app.ui.RefreshListener2;
import app.ui.WidgetFactory;
import app.ui.ColorCache;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.ExpandableLandingListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class ExpandableLandingPane extends Composite implements
		RefreshListener2, DisposeListener {
	private final ColorCache theme;

	private final LandingPane model;

	private ExpandButton expandButton;

	private Label messageLabel;

	private ImageRef icon;

	public ExpandableLandingPane(Composite p, LandingPane model,
			ColorCache theme) {
		super(p, SWT.NULL);
		this.theme = theme;
		this.model = model;
		addDisposeListener(this);
		// createControls is virtual and runs before subclass constructors, so overrides may use
		// theme and model but must not depend on subclass field initializers.
		createControls();
		model.setListener(this);
		refresh2();
		updateExpansion();
	}

	protected void createControls() {
		GridLayout layout = new GridLayout(4, false);
		layout.marginLeft = 5;
		setLayout(layout);
		expandButton = new ExpandButton(this, SWT.NULL);
		// Panes start expanded, so the first refresh2 in the constructor fills subclass bodies.
		expandButton.setExpanded(true);
		expandButton.setNormalColor(theme.getPrimaryButtonStyle().getForeground());
		expandButton.setHoverColor(theme.getPrimaryButtonStyle().getBackground());
		expandButton.addSelectionListener(new ExpandableLandingListener(this));
		GridData egd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		egd.horizontalIndent = 0;
		expandButton.setLayoutData(egd);
		Label perspectiveIcon = WidgetFactory.createAlignedLabel(this, "", 1, 1, false);
		icon = getPerspectiveIcon().obtain();
		perspectiveIcon.setImage(icon.getImage());
		messageLabel = WidgetFactory.createAlignedLabel(this, "", 1, 2, true);
	}

	@Override
	public Control getControl() {
		return this;
	}

	public LandingPane getModel() {
		return model;
	}

	public ColorCache getTheme() {
		return theme;
	}

	@Override
	public void refresh2() {
		messageLabel.setText(model.getMessage());
		// Without a message the pane collapses fully: the button is excluded and the body rows are
		// excluded through updateExpansion.
		if (model.isMessageShown()) {
			expandButton.setVisible(true);
			((GridData) expandButton.getLayoutData()).exclude = false;
		} else {
			expandButton.setVisible(false);
			((GridData) expandButton.getLayoutData()).exclude = true;
			expandButton.setExpanded(false);
			updateExpansion();
		}
		layout();
	}

	public boolean isExpanded() {
		return expandButton.isExpanded();
	}

	public void setExpanded(boolean expand) {
		expandButton.setExpanded(expand);
		updateExpansion();
		// Refreshing after expansion fills body rows that the subclasses skipped while collapsed.
		refresh2();
	}

	private void updateExpansion() {
		setLayoutExcluded(!isExpanded());
		// The pane's height affects its parent's parent, so the grandparent is laid out; the pane
		// must sit at least two levels deep.
		getParent().getParent().layout();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (icon != null) {
			icon.dispose();
		}
	}

	protected abstract void setLayoutExcluded(boolean exclude);

	protected abstract ResourceIcon getPerspectiveIcon();

	/**
	 * Static entry point to the private updateExpansion for code outside the class that holds a
	 * pane reference.
	 */
	public static void applyExpansion(ExpandableLandingPane owner) {
		owner.updateExpansion();
	}
}
