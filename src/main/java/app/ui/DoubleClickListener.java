/*
 * Opens the group row that is double-clicked in the storage table.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener extends MouseAdapter {
  final GroupStorageDetailsDialog owner;

  DoubleClickListener(GroupStorageDetailsDialog row) {
    this.owner = row;
  }

  public void mouseDoubleClick(MouseEvent e) {
    int sel = owner.table.getSelectionIndex();
    // The index is -1 when nothing is selected, and the upper bound rejects rows beyond the
    // model's group count.
    if (sel >= 0 && sel < owner.getModel().getGroupCount()) {
      owner.openItem(sel);
    }
  }
}
