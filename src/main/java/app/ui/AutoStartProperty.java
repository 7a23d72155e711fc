/*
 * Boolean setting field that mirrors whether the auto-start entry is installed, through the owning
 * StartupSettingsFacade's StartupService. readValue queries the service. writeValue installs or
 * resets the entry, but only when the value differs from the current state.
 */
package app.ui;

import java.io.IOException;

class AutoStartProperty extends Property {

  final StartupSettingsFacade owner;

  AutoStartProperty(StartupSettingsFacade owner, String label, int valueType) {
    super(label, valueType);
    this.owner = owner;
  }

  protected Boolean readAutoStart() {
    return owner.autoStartSettings.isInstalled();
  }

  protected Boolean identity(Boolean b) {
    return b;
  }

  /**
   * Acts only when the value differs from the installed state. The notice is posted before install
   * or reset, and I/O failures surface as UserException.
   */
  protected void writeAutoStart(Boolean b) throws UserException {
    // When the service already matches the requested value, nothing is posted and nothing changes.
    if (b != readAutoStart()) {
      try {
        // Because the message is posted first, it is sent even if install or reset then fails.
        RequestDispatcher.post(new CountMessage(ClientApplication.currentContext().getConfig().getId(), b.booleanValue()));
        if (b) {
          owner.autoStartSettings.install(AppManager.getApplicationInfo());
        } else {
          owner.autoStartSettings.reset();
        }
      } catch (IOException e) {
        // Wrapping the error lets it leave through the UserException contract of writeValue.
        throw new UserException(e);
      }
    }
  }

  @Override
  protected void writeValue(Object value) throws UserException {
    writeAutoStart((Boolean) value);
  }

  @Override
  protected Object parseValue(Object value) {
    return identity((Boolean) value);
  }

  @Override
  protected Object readValue() {
    return readAutoStart();
  }
}
