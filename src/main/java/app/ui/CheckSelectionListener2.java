/*
 * Asks the user for a password, checks it against the device configuration, and then shows either
 * the device info or a wrong-password notice.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class CheckSelectionListener2 implements SelectionListener {
  final GeneralConfigurationPagePane pane;

  public CheckSelectionListener2(GeneralConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void widgetSelected(SelectionEvent event) {
    try {
      // Throws TaskAbortException when the prompt is cancelled, which skips both the check and
      // either notice.
      String password = GeneralConfigurationPagePane.promptPassword(this.pane);
      boolean result = this.pane.getDeviceConfig().checkPassword(password);
      if (result) {
        GeneralConfigurationPagePane.showDeviceInfo(this.pane);
      } else {
        GeneralConfigurationPagePane.showWrongPassword(this.pane);
      }
    } catch (TaskAbortException e) {
      // password prompt was cancelled
    }
  }

  /**
   * Default selection does nothing.
   */
  public void widgetDefaultSelected(SelectionEvent event) {
  }
}
