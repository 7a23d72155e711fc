/*
 * Uninstall confirmation dialog. It shows an intro text and an unchecked option to also remove
 * data. On the action the checkbox state is passed to the model's uninstall, and cancel calls the
 * model's cancel.
 */
package app.ui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class UninstallerDialog extends BaseDialog<UninstallerFacade> {

	private Button removeDataCheckbox;

	public UninstallerDialog(Shell shell, UninstallerFacade model) {
		super(shell, model);
	}

	@Override
	protected void fillContent(Composite contentPane, UninstallerFacade model) {
		// Three columns; both the label and the checkbox span all three, so each takes a full row.
		contentPane.setLayout(new GridLayout(3, false));

		Label introTextLabel = WidgetFactory.createWrappedLabel(contentPane,
				Messages.getString("UninstallerDialog.0")); //$NON-NLS-1$
		((GridData) introTextLabel.getLayoutData()).widthHint = 266;
		((GridData) introTextLabel.getLayoutData()).horizontalSpan = 3;

		removeDataCheckbox = WidgetFactory.createCheckbox(contentPane, false, Messages
				.getString("UninstallerDialog.1"), 3); //$NON-NLS-1$
		((GridData) removeDataCheckbox.getLayoutData()).verticalIndent = 3;
	}

	@Override
	protected void onAction() {
		// True in the checkbox means data removal is requested as well.
		getModel().uninstall(removeDataCheckbox.getSelection());
	}

	@Override
	public void onCancel() {
		getModel().cancel();
	}
}
