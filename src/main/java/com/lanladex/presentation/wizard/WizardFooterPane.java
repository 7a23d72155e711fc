/*
 * Builds a wizard dialog footer row from a help link, a stretching spacer, back and next buttons,
 * and a cancel button, appended to the parent grid in that order. The buttons are kept in fields
 * so that refresh can re-read their labels, enablement and visibility from the WizardModel passed
 * to the constructor. Because refresh dereferences those fields, layoutContent must have run
 * before refresh is called.
 */
package com.lanladex.presentation.wizard;

import com.lanladex.presentation.dialog.FooterPane;

import app.ui.Footer;
import app.ui.WidgetFactory;
import app.ui.WizardApplyAction;
import app.ui.WizardNextAction;
import app.ui.WizardModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard footer with a help link, a spacer that takes the free width, and back/next
 * buttons.
 */
public class WizardFooterPane extends FooterPane {

	private Button backButton;
	private Button nextButton;

	public WizardFooterPane(Composite parent, WizardModel wizard) {
		super(parent, wizard);
	}

	public WizardModel getWizard() {
		return (WizardModel)super.getModel();
	}

	@Override
	public void layoutContent(Composite parent, Footer footer) {
		// add a column for the help link
		((GridLayout)parent.getLayout()).numColumns++;

		WizardModel wizard = (WizardModel)footer;

		// add help link
		addHelpContent(parent, wizard);

		// add spacer
		final Label spacer = WidgetFactory.createLabel(parent, SWT.NONE);
		// The spacer grabs all spare horizontal width, pushing the buttons that follow to the
		// right edge.
		spacer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// add back/next buttons
		createButtons(parent, wizard);

		// add cancel button
		addCancelButton(parent, wizard);
	}

	private Composite createButtons(Composite parent, WizardModel wizard) {

		// create buttons container
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		// Two equal-width columns with no margins or spacing keep back and next side by side as
		// one unit.
		GridLayout gl = new GridLayout(2, true);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		gl.horizontalSpacing = 0;
		gl.verticalSpacing = 0;
		buttons.setLayout(gl);

		// add 'back' button
		this.backButton = WidgetFactory.createPlainButton(buttons, SWT.PUSH);
		this.backButton.setText(wizard.getBackLabel());
		// set minimum button width
		final GridData backButtonData = new GridData(SWT.END, SWT.CENTER, false, false);
		backButtonData.widthHint = WidgetFactory.computeButtonWidth(this.backButton);
		this.backButton.setLayoutData(backButtonData);
		// add selection listener
		this.backButton.addSelectionListener(new WizardApplyAction(this, buttons, wizard));

		// add 'next' button
		this.nextButton = WidgetFactory.createPlainButton(buttons, SWT.PUSH);
		this.nextButton.setText(wizard.getNextLabel());
		// set minimum button width
		final GridData nextButtonData = new GridData(SWT.END, SWT.CENTER, false, false);
		nextButtonData.widthHint = WidgetFactory.computeButtonWidth(this.nextButton);
		this.nextButton.setLayoutData(nextButtonData);
		// add selection listener
		this.nextButton.addSelectionListener(new WizardNextAction(this, buttons, wizard));

		// set next action as default button
		final Shell shell = parent.getShell();
		// As the shell's default button, next is selected when the user presses Enter.
		shell.setDefaultButton(this.nextButton);

		// realign buttons
		buttons.layout();
		// pack shrinks the container to the preferred size of its two buttons once they are laid
		// out.
		buttons.pack();

		return buttons;
	}

	@Override
	public void refresh() {
		super.refresh();
		if (!isDisposed()) {
			// Each button is enabled only when both its own flag and the wizard-wide enabled flag
			// are true; labels and visibility are re-read on every refresh.
			this.backButton.setEnabled(getWizard().isBackEnabled() && getWizard().isEnabled());
			this.backButton.setText(getWizard().getBackLabel());
			this.backButton.setVisible(getWizard().isBackVisible());
			this.nextButton.setEnabled(getWizard().isNextEnabled() && getWizard().isEnabled());
			this.nextButton.setText(getWizard().getNextLabel());
			this.nextButton.setVisible(getWizard().isNextVisible());
		}
	}

	@Override
	public Footer getModel() {
		return getWizard();
	}

	public static Button getNextButton(WizardFooterPane pane) {
		return pane.nextButton;
	}
}
