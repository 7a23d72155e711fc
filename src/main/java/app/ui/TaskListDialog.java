/*
 * Lists the dumps of a CopyRequest in a table with name, local folder and status columns, plus a
 * remove button in each row. fillContent creates the table, the columns and the rowEditors set,
 * and it must run before refresh. refresh rebuilds every row and its TableEditor toolbar from the
 * model, updates the header text and recomputes the column widths. TaskTableResizeListener calls
 * updateColumnWidths whenever the table is resized. TaskRemoveListener calls removeTask, which
 * only changes the model; the table changes when refresh runs, for example through refresh2.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TaskListDialog extends BaseDialog<CopyRequest> {

    private Table table;
    /**
     * Holds every live row editor so refresh can dispose the old toolbars and updateColumnWidths
     * can lay them out again.
     */
    private Set<TableEditor> rowEditors;
    private TableColumn nameColumn;
    private TableColumn localFolderColumn;
    private TableColumn statusColumn;
    private TableColumn removeColumn;
    private final ImageRef removeImage;

    private CopyRequest taskModel;
    /**
     * The button size starts at 22 by 22. On platforms whose code is not 1, refresh replaces it
     * with the measured bounds of the remove button.
     */
    private int buttonWidth;
    private int buttonHeight;


    public TaskListDialog(Shell parent, CopyRequest model) {
        super(parent, model);
        this.taskModel = model;
        removeImage = new ResourceIcon("NEWSTYLE/cross_16.png").obtain();
        buttonWidth = 22;
        buttonHeight = 22;
        // Needs table and rowEditors, both created in fillContent.
        refresh();
    }

    @Override
    protected Shell createShell(Shell parent, CopyRequest model, int style) {
        Shell shell = super.createShell(parent, model, style);
        shell.setMinimumSize(700, 384);
        return shell;
    }

    @Override
    protected void fillContent(Composite content, CopyRequest runtimeInfo) {
        GridLayout gl = new GridLayout();
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.marginBottom = 5;
        gl.marginRight = 1;
        content.setLayout(gl);

        rowEditors = new HashSet<TableEditor>();
        Composite tableComp = new Composite(content, SWT.NONE);
        GridLayout tableGL = new GridLayout(1, false);
        tableGL.marginWidth = 2;
        tableGL.marginHeight = 0;
        tableComp.setLayout(tableGL);
        GridData tableGD = new GridData(SWT.FILL, SWT.FILL, true, true);
        tableComp.setLayoutData(tableGD);
        table = WidgetFactory.createTable(tableComp, SWT.NONE);
        table.setLinesVisible(true);
        table.setHeaderVisible(true);
        nameColumn = new TableColumn(table, SWT.NONE);
        nameColumn.setText(SyncOverviewColumn.NAME.getName());
        localFolderColumn = new TableColumn(table, SWT.NONE);
        localFolderColumn.setText(SyncOverviewColumn.LOCAL_FOLDER.getName());
        statusColumn = new TableColumn(table, SWT.NONE);
        statusColumn.setText(SyncOverviewColumn.STATUS.getName());
        removeColumn = new TableColumn(table, SWT.NONE);
        // The remove column keeps the button width; only the other three columns share the
        // remaining space.
        removeColumn.setResizable(false);
        table.addControlListener(new TaskTableResizeListener(this));
        GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, true);
        table.setLayoutData(gdTable);
        updateColumnWidths();
    }

    final void updateColumnWidths() {
        removeColumn.setWidth(buttonWidth);
        // Example: client width 720 and remove column 22 give w = 720 - 22 - 20 = 678. A visible
        // 17-pixel scroll bar makes it 695, giving name 139, folder 417 and status 139. The folder
        // width multiplies before dividing so it keeps its precision.
        int w = table.getClientArea().width - removeColumn.getWidth() - 20;
        if (table.getVerticalBar().isVisible())
            w += table.getVerticalBar().getSize().x;
        nameColumn.setWidth(w / 5);
        localFolderColumn.setWidth(w * 3 / 5);
        statusColumn.setWidth(w / 5);
        table.redraw();
        table.update();
        // Editors are laid out again so the toolbars move with the new column edges.
        for (TableEditor te : rowEditors) {
            te.layout();
            te.getEditor().redraw();
            te.getEditor().update();
        }
    }

    public synchronized void refresh() {
        table.removeAll();
        // TableEditor.dispose in SWT does not dispose the editor's control, so the toolbar is
        // disposed separately first.
        for (TableEditor rowEditor : rowEditors) {
            rowEditor.getEditor().dispose();
            rowEditor.dispose();
        }
        rowEditors.clear();
        for (Dump task : taskModel.getDumps()) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(0, task.getTaskName());
            item.setText(1, task.getLocalFolder().getPathString());
            item.setText(2, task.getStatusText());

            ToolBar toolBar = new ToolBar(table, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT_TO_LEFT);
            ToolItem removeButton = new ToolItem(toolBar, SWT.PUSH);
            removeButton.setImage(removeImage.getImage());
            if (removeButton.isEnabled()) {
                removeButton.setToolTipText(Messages.getString("DumpOverviewWindow.remove"));
            }
            // Each listener is bound to its own dump, so a click removes that row's task and no
            // other.
            removeButton.addSelectionListener(new TaskRemoveListener(this, task));
            TableEditor rowEditor = new TableEditor(table);
            // Column 3 is removeColumn.
            rowEditor.setEditor(toolBar, item, 3);
            if (FacadeApplication.getService(ClientFeatures.class).getPlatform() != 1) {
                Rectangle bds = removeButton.getBounds();
                // A positive offset is added to the size, so bounds at x 2 with width 20 give a
                // button width of 22.
                buttonWidth = bds.width + (bds.x > 0 ? bds.x : 0);
                buttonHeight = bds.height + (bds.y > 0 ? bds.y : 0);
            }
            toolBar.setSize(buttonWidth, buttonHeight);
            // The minimum size stops the editor from shrinking the toolbar below the button size.
            rowEditor.minimumWidth = toolBar.getSize().x;
            rowEditor.minimumHeight = toolBar.getSize().y;
            rowEditors.add(rowEditor);
        }
        getModel().getHeader().setDescription(Messages.getString(
                "DumpOverviewWindow.intro", getModel().getDumpCount()));
        getHeaderPane().refresh();
        // Called again because buttonWidth may have changed while the rows were being built.
        updateColumnWidths();
    }

    void removeTask(Dump task ) {
        taskModel.deleteDump(task);
    }

    @Override
    public void refresh2() {
        super.refresh2();
        refresh();
    }
}
