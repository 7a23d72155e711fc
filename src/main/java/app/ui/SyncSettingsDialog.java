/*
 * Shows the sync filter settings in a FilterSettingsPanel, with a SyncFooterPane as footer. On the
 * primary action, a modified filter editor causes the footer's primary and secondary handlers to
 * be posted as a task, while an unmodified editor just closes the shell. confirm lets the footer
 * trigger onCancel on a given dialog.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.properties.SyncFooterPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SyncSettingsDialog extends BaseDialog<SyncSettingFacade> {
	
	private FilterSettingsPanel syncPanel;
	
	public SyncSettingsDialog(Shell parent, SyncSettingFacade model) {
		super(parent, model);
	}
	
	@Override
	protected Shell createShell(Shell parent, SyncSettingFacade model, int swtStyle) {
		Shell shell  = super.createShell(parent, model, swtStyle);
		shell.setMinimumSize(500,373);
		return shell;
	}

	@Override
	protected FooterPane createFooterPane(final Shell shell,final Footer footer){
		AgainFooterPane footerPane = new SyncFooterPane(this, shell, footer);
		footerPane.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false));
		return footerPane;
	}
	
	@Override
	protected void fillContent(Composite parent, final SyncSettingFacade model){

		GridLayout gl = new GridLayout(2, false);
		parent.setLayout(gl);
				
		// The panel edits the model's filter editor, the same one onAction checks for changes.
		syncPanel = new FilterSettingsPanel(getShell(), parent,getModel().getFilterEditor());
		syncPanel.refresh();
	}
	
	@Override
	public void onAction(){
		// With nothing changed there is nothing to save, so the dialog closes right away, provided
		// its shell is still alive.
		if(getModel().getFilterEditor().isModified()){
			postTask(getFooterPane().getPrimaryHandler(),getFooterPane().getSecondaryHandler());
		}else{
			if (!getShell().isDisposed()) {
				getFooterPane().getShell().close();
			}
		}
		
	}

	/**
	 * Cancel hook of the footer pane.
	 */
	public static void confirm(SyncSettingsDialog dlg) throws UserException {
		dlg.onCancel();
	}
}
