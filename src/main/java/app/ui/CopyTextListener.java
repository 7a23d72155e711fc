/*
 * Copies the whole contents of the properties dialog's path field to the clipboard by selecting
 * all of the text and then copying it.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class CopyTextListener extends SelectionAdapter {
  final FilePropertiesDialog pane;

  CopyTextListener(FilePropertiesDialog pane) {
    this.pane = pane;
  }

  public void widgetSelected(SelectionEvent e) {
    // The path row's control is cast to Text, so it must be a Text widget.
    Text text = (Text) pane.pathRow.getControl();
    text.selectAll();
    text.copy();
  }
}
