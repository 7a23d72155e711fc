/*
 * Copies the remote access switch's checked state into the device configuration as an enabled
 * override whenever the switch is selected; default selection is ignored.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SelectionStateListener implements SelectionListener {
  final GeneralConfigurationPagePane pane;

  public SelectionStateListener(GeneralConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void widgetSelected(SelectionEvent e) {
    this.pane.getDeviceConfig().setEnabledOverride(
          GeneralConfigurationPagePane.getRemoteAccessSwitch(this.pane).getSelection());
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
