/*
 * Tells the user that the data path does not exist, using a dedicated footer pane, and lets them
 * choose another directory. The action opens a directory chooser that starts at the model's
 * current data path.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.dialog.DataPathNotExistingDialogFooterPane;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class DataPathNotExistingDialog extends BaseDialog<DataPathDialog> {

	
	public DataPathNotExistingDialog(Shell parent, DataPathDialog model) {
		super(parent, model);
	}

	@Override
	protected void fillContent(Composite parent, DataPathDialog model) {
		parent.setLayout(new GridLayout());
		WidgetFactory.createWrappedLabel(parent, Messages.getString("DataPathNotExistingDialog.0")); //$NON-NLS-1$
		
	}

	@Override
	protected FooterPane createFooterPane(Shell parent, Footer footer) {
		FooterPane fp =  new DataPathNotExistingDialogFooterPane(this, parent, footer);
		
		fp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
	    return fp;
	}
	
	@Override
	public void onAction() throws UserException {
		DirectoryDialog dialog = new DirectoryDialog(this.getShell());
		
		dialog.setFilterPath(getModel().getDataPath().getPath());
		dialog.setText(Messages.getString("DataPathNotExistingDialog.1")); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("DataPathNotExistingDialog.2")); //$NON-NLS-1$
		String dir = dialog.open();
		// The chooser returns null when cancelled; then neither the model nor the dialog changes
		// and the user can try again. A chosen path is stored as a File before the shell closes,
		// so the model holds it when the dialog is gone.
		if(dir != null) {
			getModel().setDataPath(new File(dir));
			getShell().close();
		}		
	}

}
