/*
 * Startup configuration group. It adds an auto-start field only when a StartupService exists, is
 * running and the installation is not portable. It adds a shell-integration field only when
 * application info is available. save stores the fields and then writes the shared config.
 */
package app.ui;

/**
 * Basic configuration.
 * 
 *  
 */
public class StartupSettingsFacade extends ConfigGroup {

  StartupService autoStartSettings = FacadeApplication.getService(StartupService.class);

  public StartupSettingsFacade() {
    super(Messages.getString("StartupPropertiesFacade.0"));

    boolean portable = FacadeApplication.getService(Preferences.class).isPortable();

    if (autoStartSettings != null && autoStartSettings.isRunning() && !portable) {
      addField(new AutoStartProperty(this, Messages.getString("StartupPropertiesFacade.1"),
          2048));
    }

    if (AppManager.getApplicationInfo() != null) {
      addField(new StartupBooleanProperty(this, Messages.getString("StartupPropertiesFacade.3"),
          2048));
    }
  }

  /** {@inheritDoc} */
  @Override
  public void save() throws UserException {
    // The fields are saved first, so the config written next already contains their values.
    super.save();
    SettingsHolder.getInstance().getConfig().save();
  }
}
