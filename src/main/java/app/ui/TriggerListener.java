/*
 * Opens the properties dialog's preview whenever the button is selected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TriggerListener extends SelectionAdapter {
  final FilePropertiesDialog pane;

  TriggerListener(FilePropertiesDialog pane) {
    this.pane = pane;
  }

  public void widgetSelected(SelectionEvent e) {
    pane.openPreview();
  }
}
