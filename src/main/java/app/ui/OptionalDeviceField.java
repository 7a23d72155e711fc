/*
 * Device field tied to a general configuration pane that reports it can never be dismissed; the
 * name, label and message are passed to the base field.
 */
package app.ui;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

public class OptionalDeviceField extends DeviceField {
  final GeneralConfigurationPagePane pane;

  public OptionalDeviceField(GeneralConfigurationPagePane pane, String name, String label, String message) {
    super(name, label, message);
    this.pane = pane;
  }

  public boolean isDismissable() {
    return false;
  }
}
