package com.lanladex.presentation.dialog;

import app.ui.Footer;
import app.ui.RetryFooter;
import app.ui.WidgetFactory;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Footer pane with an optional checkbox whose selection is reported by {@link #isIgnore()}.
 */
public class AgainFooterPane extends FooterPane {

	private Button ignoreCheckBox;

	public AgainFooterPane(Composite parent, Footer f) {
		super(parent, f);
	}

	@Override
	public void layoutContent(Composite parent, Footer f) {
		// The checkbox exists only for a RetryFooter model. Otherwise it stays null, and
		// updateCheckBox and isIgnore do nothing.
		if (getModel() instanceof RetryFooter) {
			ignoreCheckBox = WidgetFactory.createCheckbox(parent, false, ((RetryFooter) f).getLabel(), 4);
			((GridData) ignoreCheckBox.getLayoutData()).horizontalIndent = 13;
			updateCheckBox();
		}
		super.layoutContent(parent, f);
	}

	@Override
	public void refresh() {
		if (!isDisposed()) {
			updateCheckBox();
		}
		super.refresh();
		if (!isDisposed() && getApplyAction() != null) {
			updateApplyState();
			getApplyAction().setToolTipText(isFinished() ? getNoFooterText() : getDoingFooterText());
		}
	}

	/**
	 * The button that applies the dialog's settings: the ok button, or null when the footer has
	 * none.
	 */
	protected Button getApplyAction() {
		return getOkButton();
	}

	/**
	 * Whether there is something to apply; the footer model is enabled while there is.
	 */
	protected boolean isChanged() {
		return getModel().isEnabled();
	}

	/**
	 * Enables apply while there are changes.
	 */
	protected void updateApplyState() {
		getApplyAction().setEnabled(isChanged());
	}

	/**
	 * Tooltip of the apply button once the footer has finished, telling when the settings take
	 * effect; none by default.
	 */
	protected String getNoFooterText() {
		return null;
	}

	/**
	 * Tooltip of the apply button before the footer has finished; none by default.
	 */
	protected String getDoingFooterText() {
		return null;
	}

	private void updateCheckBox() {
		if (ignoreCheckBox != null) {
			// A heightHint of 0 collapses the row while the checkbox is hidden. -1 (SWT.DEFAULT)
			// restores its natural height.
			boolean visible = ((RetryFooter) getModel()).isPersistent();
			ignoreCheckBox.setVisible(visible);
			((GridData) ignoreCheckBox.getLayoutData()).heightHint = visible ? -1 : 0;
		}
	}

	public boolean isIgnore() {
		// A hidden checkbox never counts as selected, even if it was ticked before it was hidden.
		return ignoreCheckBox != null && ignoreCheckBox.isVisible() && ignoreCheckBox.getSelection();
	}
}
