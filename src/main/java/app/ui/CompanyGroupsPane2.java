/*
 * Shows the model's groups in a single-column checkbox table and enables OK only while the model
 * allows creation. fillContent builds a two-column grid, adds the table with a check listener and
 * a resize listener, then calls fillTable to add one row per group. Both updateEnabledState and
 * refresh2 end in refresh, which refreshes the footer and recomputes whether OK is enabled.
 * onAction commits the model's changes.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CompanyGroupsPane2 extends BaseDialog<GroupsModel> {

    Table table;
    TableColumn nameColumn;

    public CompanyGroupsPane2(Shell shell, GroupsModel model) {
        super(shell, model);
    }

    @Override
    protected Shell createShell(Shell parent, GroupsModel model, int style) {
        Shell shell = super.createShell(parent, model, style);
        shell.setMinimumSize(400, 140);
        return shell;
    }

    @Override
    protected void fillContent(Composite parent, GroupsModel model) {
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 300;
        data.heightHint = 200;
        parent.setLayoutData(data);
        GridLayout gl = new GridLayout(2, false);
        gl.horizontalSpacing = 20;
        gl.verticalSpacing = 10;
        parent.setLayout(gl);
        // SWT.CHECK gives every row a checkbox; check events go to TableCheckListener, which
        // receives this pane.
        this.table = WidgetFactory.createTable(parent, SWT.CHECK | SWT.BORDER);
        // Spans both grid columns, so the table takes the full width of the content area.
        this.table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        this.table.addListener(SWT.Selection, new TableCheckListener(this));
        this.nameColumn = new TableColumn(this.table, SWT.NONE);
        this.nameColumn.setText(Messages.getString("CompanyGroupsPane.colName"));
        // The user cannot drag this column wider; its width comes from pack in fillTable.
        this.nameColumn.setResizable(false);
        this.table.addControlListener(new TableResizeListener2(this));
        fillTable();
    }

    private void fillTable() {
        // Clears old rows first, so calling this again does not duplicate groups.
        this.table.removeAll();
        for (Group2 group : (getModel()).getGroups()) {
            TableItem row = new TableItem(this.table, SWT.NONE);
            row.setText(group.getDisplayName());
            // The row shows the display name but carries the group key as data, so listeners can
            // map a checked row back to its group.
            row.setData(group.getKey());
        }
        this.nameColumn.pack();
    }

    @Override
    public void updateEnabledState() {
        super.updateEnabledState();
        refresh();
    }

    @Override
    public void refresh2() {
        super.refresh2();
        refresh();
    }

    private void refresh() {
        // Must run on the UI thread; with assertions enabled, a call from any other thread fails
        // here.
        assert Thread.currentThread() == Display.getCurrent().getThread();
        getFooterPane().refresh();
        getFooterPane().getOkButton().setEnabled(getModel().isCreateAllowed());
    }

    @Override
    protected void onAction() {
        (getModel()).commitChanges();
    }
}
