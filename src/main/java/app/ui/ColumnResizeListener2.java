/*
 * Recomputes the storage dialog's column widths each time the table control is resized.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ColumnResizeListener2 extends ControlAdapter {
  final GroupStorageDetailsDialog owner;

  ColumnResizeListener2(GroupStorageDetailsDialog row) {
    this.owner = row;
  }

  public void controlResized(ControlEvent e) {
    owner.resizeColumns();
  }
}
