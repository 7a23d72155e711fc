package app.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lets the user check identities of a selection model: its groups first, then its single
 * entries. Checking a group checks all its members. The model is loaded when the dialog opens;
 * the checks are written to the model at once, and ok runs the model's prepare step.
 */
public class IdentitySelectionDialog extends BaseDialog<ChoiceRequest> {

    private Table table;

    public IdentitySelectionDialog(Shell parent, ChoiceRequest model) {
        super(parent, model);
    }

    @Override
    protected void fillContent(Composite panel, ChoiceRequest model) {
        panel.setLayout(new GridLayout(1, false));
        table = WidgetFactory.createTable(panel, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 240;
        table.setLayoutData(data);
        table.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (e.detail == SWT.CHECK) {
                    onChecked((TableItem) e.item);
                }
            }
        });
    }

    /**
     * Loads the model before the shell is shown; a failure is shown in the dialog.
     */
    @Override
    public void open() {
        try {
            runBlocking(new LoadingTask2(this));
        } catch (UserException e) {
            showError(e);
        } catch (InvocationTargetException e) {
            showError(new UserException(e.getCause()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        fillTable();
        super.open();
    }

    @Override
    protected void onAction() throws InterruptedException, TaskAbortException, UserException {
        getModel().prepare();
    }

    final void fillTable() {
        table.removeAll();
        for (SelectableGroup group : getModel().getGroups()) {
            addRow(group);
        }
        for (SelectableItem item : getModel().getItems()) {
            addRow(item);
        }
    }

    private void addRow(SelectableItem item) {
        TableItem row = new TableItem(table, SWT.NONE);
        row.setData(item);
        row.setText(item.getLabel(0));
        row.setImage(item.getIcon());
        row.setChecked(item.isChecked());
        row.setGrayed(!item.isEnabled());
    }

    /**
     * Disabled entries keep their state; a group passes its state on to its members.
     */
    final void onChecked(TableItem row) {
        SelectableItem item = (SelectableItem) row.getData();
        if (!item.isEnabled()) {
            row.setChecked(item.isChecked());
            return;
        }
        if (item instanceof SelectableGroup) {
            if (row.getChecked()) {
                ((SelectableGroup) item).selectAll();
            } else {
                ((SelectableGroup) item).deselectAll();
            }
        } else {
            item.setChecked(row.getChecked());
        }
        for (TableItem other : table.getItems()) {
            other.setChecked(((SelectableItem) other.getData()).isChecked());
        }
    }
}
