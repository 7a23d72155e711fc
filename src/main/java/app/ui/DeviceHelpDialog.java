/*
 * Help dialog for a device connection: one column holding a wrapping description label and a link
 * whose selection is handled by a DisplayRefreshListener. The result is 1 after the dialog's
 * action and 0 after cancel, and stays 0 if neither runs.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class DeviceHelpDialog extends BaseDialog<ConnectionHelpPage> {
	private int result;

	public DeviceHelpDialog(Shell shell, ConnectionHelpPage page) {
		super(shell, page);
		// The page reports to this dialog through the MembersListener interface.
		page.setListener((MembersListener) this);
	}

	private void createDashboardLink(Composite parent) {
		Link link = new Link(parent, SWT.NONE);
		link.setText(Messages.getString("DeviceDiscovery.wizard.pageConnectionHelpDevice.openDashboard"));
		link.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		link.addListener(SWT.Selection, new DisplayRefreshListener(this));
	}

	private void createDescription(Composite parent) {
		Label label = new Label(parent, SWT.WRAP);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		label.setText(Messages.getString("DeviceHelpDialog.description"));
	}

	@Override
	protected Shell createShell(Shell shell, ConnectionHelpPage page, int style) {
		Shell newShell = super.createShell(shell, page, style);
		// The shell can't be resized below 400 pixels wide and 280 high.
		newShell.setMinimumSize(400, 280);
		return newShell;
	}

	@Override
	protected void fillContent(Composite container, ConnectionHelpPage page) {
		// The inner composite grabs space both ways, so the wrapping label gets the full width.
		container.setLayout(new GridLayout(1, false));

		Composite root = new Composite(container, SWT.NONE);
		root.setLayout(new GridLayout(1, false));
		root.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		createDescription(root);
		createDashboardLink(root);
	}

	@Override
	protected void onAction() {
		result = 1;
	}

	@Override
	public void onCancel() {
		result = 0;
	}

	/**
	 * 1 after onAction, 0 after onCancel or if neither ran.
	 */
	public int getResult() {
		return result;
	}
}
