/*
 * Builds a three-column row with a previous button on the left, a centred title link and a next
 * button on the right, all driven by a ProgressControl model. Each button is given a navigation
 * command made from this pane, and the link gets a selection listener made from it as well.
 * refresh reads the model to set button visibility and all three texts, then lays out again.
 */
package com.lanladex.presentation.widget;

import app.ui.ColorScheme;
import app.ui.Command3;
import app.ui.LocationField;
import app.ui.NavigationSelectionListener;
import app.ui.NextNavigationCommand;
import app.ui.PreviousNavigationCommand;
import app.ui.ProgressControl;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;

public class NavigationPane extends Composite
{  
	public static ProgressControl getModel(NavigationPane inst) { return inst.navigationModel; }

	// Model
	private ProgressControl navigationModel;

	// Widgets 
	private LocationField previousButton;
	private LocationField nextButton;
	private Link titleLink;

	public NavigationPane(Composite parent, ProgressControl navigationModel, ColorScheme colorScheme,  int style) {
		super(parent,  style);
		this.navigationModel = navigationModel;
		// The pane sets its own layout data, which assumes a GridLayout parent in which it spans
		// two columns.
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing=0;
		setLayout(layout);
		previousButton = new LocationField(this, colorScheme);
		previousButton.applyCommand(createButtonListener("previous"));
		previousButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		titleLink = WidgetFactory.createLink(this, SWT.NONE);
		titleLink.setText("");
		titleLink.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		titleLink.addSelectionListener(new NavigationSelectionListener(this));
		nextButton = new LocationField(this, colorScheme);
		nextButton.applyCommand(createButtonListener("next"));
		nextButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
	}

	/**
	 * Any type other than "previous" gives a next command.
	 */
	private Command3 createButtonListener(String type) {
		if(type.equals("previous")) return new PreviousNavigationCommand(this);

		return new NextNavigationCommand(this);
	}

	public void refresh() {
		// Skips the update once disposed, since setting text on disposed widgets would throw.
		if(isDisposed()) return;
		// The previous button shows while the model is running and the next button shows while it
		// is paused; the two checks are independent.
		previousButton.setVisible(navigationModel.isRunning());
		nextButton.setVisible(navigationModel.isPaused());
		titleLink.setText(navigationModel.getLabelText());
		nextButton.setText(navigationModel.getStopText());
		previousButton.setText(navigationModel.getStartText());
		// The parent is laid out as well, because changed texts and visibility can change this
		// pane's size.
		getParent().layout();
		layout();
	}
}
