/*
 * Builds the group management dialog as a tab folder holding a roles tab, an access tab and, when
 * the page has group info, a storage tab. On finish, the role and access panes save into the model
 * if its member list is editable; then a progress dialog opens and ManageGroupSaveRunnable runs on
 * the shared executor. refresh2 posts RefreshViewRunnable to the UI thread. refresh acts only when
 * the storage tab exists: it reloads that tab and shows the model's validation message.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.group.GroupAccessPane;
import com.lanladex.presentation.dialog.group.GroupPermissionsPane;
import com.lanladex.presentation.dialog.group.ManageGroupDialogFooterPane;
import com.lanladex.presentation.dialog.group.ManageGroupSaveRunnable;
import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ManageGroupDialog extends BaseDialog<AdminGroupRequest>{
	
	/**
	 * The panes stay null until fillContent runs, and storagePane stays null whenever the page has
	 * no group info; onFinish and refresh check for null.
	 */
	private GroupAccessPane accessPane;
	private GroupPermissionsPane permissionsPane;
	private BusinessStoragePane storagePane;

	public ManageGroupDialog(Shell parentShell, AdminGroupRequest model) {
		super(parentShell, model);
	}
	
	@Override
	protected FooterPane createFooterPane(Shell parentShell, Footer footer) {
		final AgainFooterPane againFooterPane = new ManageGroupDialogFooterPane(this, parentShell, footer);
		(againFooterPane).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return againFooterPane;
	}
	
	@Override
    protected Shell createShell(Shell parentShell, AdminGroupRequest model,
                                int style) {
        Shell shell = super.createShell(parentShell, model, style);
        // The shell can't be resized below 500 by 500 pixels.
        shell.setMinimumSize(500,500);
        return shell;
    }
	
	@Override
	protected void fillContent(Composite body, AdminGroupRequest page) {		
		body.setLayout(new GridLayout(1, false));	
		((GridData)body.getLayoutData()).widthHint = 500;
		body.setBackground(this.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// SWT.TOP places the tabs above the panes.
		final TabFolder tabs = new TabFolder(body, SWT.TOP);
		tabs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		final TabItem roleItem = new TabItem(tabs, SWT.NONE);
		roleItem.setText(WidgetFactory.escapeMnemonics(Messages.getString("ManageGroup.roles.title")));
		// The roles pane and the access pane receive the same member list from the model.
		permissionsPane = new GroupPermissionsPane(tabs, this.getModel().getMemberList());
		roleItem.setControl(permissionsPane);

		final TabItem linkItem = new TabItem(tabs, SWT.NONE);
		linkItem.setText(WidgetFactory.escapeMnemonics(Messages.getString("ManageGroup.access.title")));
		accessPane = new GroupAccessPane(tabs, this.getModel().getMemberList());
		linkItem.setControl(accessPane);
		
		if (page.hasGroupInfo()) {
			final TabItem storageItem = new TabItem(tabs, SWT.NONE);			
			storageItem.setText(WidgetFactory.escapeMnemonics(Messages.getString("BuyingPreferences.colStorage")));
			// The storage pane is refreshed before it is attached, so it shows current data when
			// its tab is first opened.
			storagePane = new BusinessStoragePane(tabs, this.getModel(), true, true);
			storagePane.refresh();
			storageItem.setControl(storagePane);
		}
	}

	@Override
	public void onFinish() {
		// The panes save only when the list is editable; the save task starts either way.
		if (getModel().getMemberList().isEditable()) {
			if (permissionsPane != null)
				permissionsPane.save();
			if (accessPane != null)
				accessPane.save();
		}
		startSaveTask();
	}
	
	private void startSaveTask() {
		// OK is disabled before the progress dialog opens, so the save can't be started twice.
		getFooterPane().getOkButton().setEnabled(false);
		ListPart task = new ListPart(Messages.getString("ManageGroupDialog.Progress.title"),
				Messages.getString("ManageGroupDialog.Progress.taskname"));
		// The same ListPart is given both to the progress dialog and to the save runnable.
		new ProgressDialog2(getShell(), task).open();
		TaskExecutor.SHARED.submit(new ManageGroupSaveRunnable(this, task));
	}
	
	final void refresh() {
		if (storagePane != null) {
			this.storagePane.refresh();
			final ValidationResult validationResult = this.getModel().getValidation();
			// The pending message is replaced only when validation returns a result, but
			// showPendingMessage runs either way.
			if (validationResult != null)
				setPendingMessage(validationResult.getType(), validationResult.getMessage());
			this.showPendingMessage();
		}
	}
	
	@Override
	public void refresh2() {
		super.refresh2();
		// The base refresh runs first; the view refresh is posted for the dialog's control, so it
		// runs on the UI thread rather than on the caller's thread.
		FacadeApplication.asyncExecWidget(getControl(), new RefreshViewRunnable(this));
	}
	
	public static void closeDialog(ManageGroupDialog dialog) throws UserException{
		// Cancels the given dialog through onCancel and lets a UserException propagate.
		dialog.onCancel();
	}

	
}
