/*
 * Dialog that lists a group storage model's groups in a four-column table, with a summary header
 * above and a right-aligned total below. fillContent builds the layout and the listeners once, and
 * then refresh fills the header description, the table rows and the total from the model. refresh2
 * repeats that fill after the base refresh. Column widths follow the table's size through a resize
 * listener, and double-clicking a row either opens the group's location or reports that it cannot
 * be accessed.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class GroupStorageDetailsDialog
      extends
        BaseDialog<GroupStorageDetails> {
  Table table;
  private Label totalLabel;

  public GroupStorageDetailsDialog(Shell parentShell,
        GroupStorageDetails model) {
    super(parentShell, model);
  }

  @Override
  protected Shell createShell(Shell parentShell, GroupStorageDetails model,
        int modalStyle) {
    Shell shell = super.createShell(parentShell, model, modalStyle);
    // Keeps the shell from shrinking below 600 by 420 pixels.
    shell.setMinimumSize(600, 420);
    return shell;
  }

  @Override
  protected void fillContent(Composite contentPane, GroupStorageDetails model) {
    GridLayout layout;
    layout = new GridLayout(2, false);
    layout.marginWidth = 20;
    layout.marginTop = 10;
    layout.marginBottom = 0;
    contentPane.setLayout(layout);

    table =
          WidgetFactory.createTable(contentPane, 68097);
    table.setLinesVisible(true);
    table.setHeaderVisible(true);
    GridData gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    gridData.verticalAlignment = GridData.FILL;
    gridData.horizontalSpan = 2;
    // Keeps the table at least 50 pixels high when vertical space runs short.
    gridData.minimumHeight = 50;
    table.setLayoutData(gridData);

    GridLayout tableLayout;
    tableLayout = new GridLayout();
    tableLayout.marginWidth = 0;
    tableLayout.horizontalSpacing = 0;
    tableLayout.makeColumnsEqualWidth = true;
    table.setLayout(tableLayout);

    new TableColumn(table, SWT.LEFT).setText(Messages.getString("GroupStorageDetails.colGroup"));
    new TableColumn(table, SWT.LEFT).setText(Messages.getString("GroupStorageDetails.colAdmins"));
    new TableColumn(table, SWT.RIGHT).setText(Messages.getString("GroupStorageDetails.colMembers"));
    new TableColumn(table, SWT.RIGHT).setText(Messages.getString("GroupStorageDetails.colStorage"));
    // Both listeners hold this dialog and call back into resizeColumns and openItem.
    table.addControlListener(new ColumnResizeListener2(this));
    table.addMouseListener(new DoubleClickListener(this));

    totalLabel = WidgetFactory.createLabel(contentPane, SWT.NONE);
    gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    gridData.verticalAlignment = GridData.CENTER;
    gridData.horizontalSpan = 2;
    totalLabel.setLayoutData(gridData);
    totalLabel.setFont(FontRegistry.getInstance().getSummaryFont());
    totalLabel.setAlignment(SWT.RIGHT);

    refresh();
  }

  @Override
  public void refresh2() {
    super.refresh2();
    refresh();
  }

  /**
   * Rebuilds every row from scratch; removeAll runs first so that rows do not pile up across
   * refreshes.
   */
  private void refresh() {
    GroupStorageDetails model = getModel();
    String info = Messages.getString("GroupStorageDetails.sub",
          model.getOwnerName(), model.getTotalSpaceText(),
          Integer.valueOf(model.getGroupCount()),
          Integer.valueOf(model.getFileCount()));
    model.getHeader().setDescription(info);
    // Lays the dialog out again after the header description changes, since its new text may need
    // a different size.
    this.relayout();

    table.removeAll();
    for (int i = 0; i < model.getGroupCount(); ++i) {
      TableItem item = new TableItem(table, SWT.NONE, i);
      // An unavailable group gets the disabled font in its first column only, and double-clicking
      // it shows an error box instead of opening it.
      if (!model.isGroupAvailable(i)) {
        item.setFont(0, FontRegistry.getInstance().getDisabledFont());
      }
      item.setText(0, model.getGroupName(i));
      item.setText(1, model.getGroupMembers(i));
      // The third column pairs the group id with the model-wide file count text, which is the same
      // on every row.
      item.setText(2, model.getGroupId(i) + "/" + model.getFileCountText());
      item.setText(3, model.getGroupSizeText(i));
    }

    // Shown as used space over total space, for example "3 GB/10 GB" when the model returns those
    // texts.
    String total =
          model.getTotalSizeText() + "/" + model.getTotalSpaceText();
    totalLabel.setText(Messages.getString("GroupStorageDetails.total",
          total));
  }

  final void resizeColumns() {
    // Leaves 20 pixels unused and splits the rest. With a client width of 640, w is 620, so the
    // first two columns get 190 each and the last two get 120 each, which adds up to 620.
    int w = table.getClientArea().width - 20;
    table.getColumn(0).setWidth(w / 2 - 120);
    table.getColumn(1).setWidth(w / 2 - 120);
    table.getColumn(2).setWidth(120);
    table.getColumn(3).setWidth(120);
  }

  final void openItem(int selectedRow) {
    // An available group opens its path through the app launcher; any other group gets a modal
    // error message box.
    if (getModel().isGroupAvailable(selectedRow)) {
      AppLauncher launcher = AppLauncher.getInstance();
      launcher.openLocation(getModel().getGroupPath(selectedRow).toString());
    } else {
      MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
      String title =
            Messages.getString("GroupStorageDetails.noAccessDialog.title");
      mb.setText(title);
      String message =
            Messages.getString("GroupStorageDetails.noAccessDialog.message");
      mb.setMessage(message);
      mb.open();
    }
  }
}
