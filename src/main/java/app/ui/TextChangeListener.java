/*
 * On every edit of the device name field, stores the field's text as the configuration's new name
 * and then validates the name through the pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

public class TextChangeListener implements ModifyListener {
  final GeneralConfigurationPagePane pane;

  public TextChangeListener(GeneralConfigurationPagePane pane) {
    this.pane = pane;
  }

  public void modifyText(ModifyEvent e) {
    this.pane.getDeviceConfig().setNewName(GeneralConfigurationPagePane.getDeviceNameField(this.pane).getText());
    GeneralConfigurationPagePane.validateDeviceName(this.pane);
  }
}
