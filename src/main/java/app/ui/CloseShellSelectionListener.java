/*
 * Closes the shell that contains the given pane whenever the widget it listens to is selected, for
 * example a button in that pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.properties.DebugModeItemPropertiesComposite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CloseShellSelectionListener extends SelectionAdapter {
  final DebugModeItemPropertiesComposite pane;

  public CloseShellSelectionListener ( DebugModeItemPropertiesComposite pane) {
    this.pane = pane;
  }

  @Override
  public void widgetSelected ( SelectionEvent event) {
    pane.getShell().close ();
  }
}
