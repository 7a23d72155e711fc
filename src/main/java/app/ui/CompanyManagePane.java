/*
 * Builds a resizable company management dialog with four tabs, overview, groups, members and
 * storage, each a pane bound to the same ManageCompanyPage model. refresh redraws every pane and
 * the shell and must run on the UI thread. refresh2 first shows the model's error or its pending
 * task message, and refreshes the panes only when there is no error. The model's mode chooses
 * which tab opens first.
 */
package app.ui;

import com.lanladex.presentation.dialog.company.CompanyGroupsPane;
import com.lanladex.presentation.dialog.company.CompanyMembersPane;
import com.lanladex.presentation.dialog.company.CompanyOverviewPane;
import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class CompanyManagePane extends BaseDialog<ManageCompanyPage> {
    private CompanyOverviewPane overviewPane;
    CompanyGroupsPane groupsPane;
    CompanyMembersPane membersPane;
    private BusinessStoragePane storagePane;

    public CompanyManagePane(Shell parent, ManageCompanyPage model) {
        super(parent, model);
    }

    @Override
    protected Shell createShell(Shell parent, ManageCompanyPage model, int style) {
        // SWT.MAX is added so the dialog can be maximised, with 420 by 500 as its smallest size.
        Shell shell = super.createShell(parent, model, style | SWT.MAX);
        shell.setMinimumSize(420, 500);
        return shell;
    }

    @Override
    protected void fillContent(Composite content, ManageCompanyPage model) {
        // define composite layout
        ((GridData) content.getLayoutData()).widthHint = 600;
        ((GridData) content.getLayoutData()).heightHint = 520;
        content.setLayout(new GridLayout(1, false));
        content.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());

        TabFolder tabFolder = new TabFolder(content, 16384);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Tab order fixes the indices that getModel().getMode() selects at the end: overview 0,
        // groups 1, members 2, storage 3.
        TabItem mainTab = new TabItem(tabFolder, SWT.NONE);
        mainTab.setText(Messages.getString("ManageCompany.overview"));
        overviewPane = new CompanyOverviewPane(tabFolder, getModel(), this);
        mainTab.setControl(overviewPane);

        TabItem groupsTab = new TabItem(tabFolder, SWT.NONE);
        groupsTab.setText(Messages.getString("ManageCompany.groups"));
        groupsPane = new CompanyGroupsPane(tabFolder, getModel(), this);
        groupsTab.setControl(groupsPane);

        TabItem membersTab = new TabItem(tabFolder, SWT.NONE);
        membersTab.setText(Messages.getString("ManageCompany.members"));
        membersPane = new CompanyMembersPane(tabFolder, getModel(), this);
        membersTab.setControl(membersPane);

        TabItem storageTab = new TabItem(tabFolder, SWT.NONE);
        storageTab.setText(Messages.getString("ManageCompany.storage"));
        storagePane = new BusinessStoragePane(tabFolder, getModel(), false, false);
        storageTab.setControl(storagePane);

        refresh();

        tabFolder.addSelectionListener(new TabSelectionRefresher(this, membersTab, groupsTab));

        tabFolder.setSelection(getModel().getMode());
    }

    /**
     * The assertion is checked only when the JVM runs with assertions enabled.
     */
    private synchronized void refresh() {
        assert Thread.currentThread() == getDisplay().getThread() : "refresh() must be called from UI-thread";

        overviewPane.refresh();
        groupsPane.refresh();
        membersPane.refresh();
        storagePane.refresh();

        // redraw followed by update makes the shell repaint at once rather than on a later paint
        // cycle.
        getShell().redraw();
        getShell().update();
    }

    @Override
    public void refresh2() {
        super.refresh2();
        // An error from the model wins: it is shown, and the panes are not refreshed.
        if (getModel().getError() == null) {
            ValidationResult task = getModel().getTask();
            // With no task, the pending message is cleared with INFO level and null text.
            if (task == null) {
                setPendingMessage(MessageLevel.INFO, null);
            } else {
                setPendingMessage(task.getType(), task.getMessage());
            }
            showPendingMessage();
            refresh();
        } else {
            showError(new UserException(getModel().getError()));
        }
    }
}
