/*
 * Boolean setting field bound to the enabled flag of the general settings in SettingsHolder's
 * config. readValue and writeValue get and set that flag directly. The config itself is written to
 * storage by StartupSettingsFacade.save, after the fields are saved.
 */
package app.ui;

class StartupBooleanProperty extends Property {

  final StartupSettingsFacade owner;

  StartupBooleanProperty(StartupSettingsFacade owner, String label, int valueType) {
    super(label, valueType);
    this.owner = owner;
  }

  protected Boolean identity(Boolean b) {
    return b;
  }

  protected Boolean readShellIntegration() {
    return SettingsHolder.getInstance().getConfig().getGeneralSettings().isEnabled();
  }

  protected void writeShellIntegration(Boolean b) {
    SettingsHolder.getInstance().getConfig().getGeneralSettings().setEnabled(b);
  }

  @Override
  protected void writeValue(Object value) {
    writeShellIntegration((Boolean) value);
  }

  @Override
  protected Object parseValue(Object value) {
    return identity((Boolean) value);
  }

  @Override
  protected Object readValue() {
    return readShellIntegration();
  }
}
