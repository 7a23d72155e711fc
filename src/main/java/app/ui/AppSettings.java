/*
 * Groups the settings pages for the preferences dialog: a startup group, a general group and a
 * memory page, plus an update component that is built only when an OverlayComponent service is
 * registered. save writes the startup group and then the memory page. reload calls init on every
 * field of all three groups, so edits made since the last save are dropped.
 */
package app.ui;

/**
 * Settings dialog.
 * 
 *  
 */
public class AppSettings extends PreferencesBase {
  private StartupSettingsFacade startupSettings;
  private StartupPropertiesGroup generalSettings;
  private UpdateComponent appComponent;
  private MemoryPropertiesPage syncSettings;

  public AppSettings() {
    startupSettings = new StartupSettingsFacade();
    generalSettings = new StartupPropertiesGroup();
    syncSettings = new MemoryPropertiesPage();
    // When this service is absent, appComponent stays null, so callers of getAppComponent must
    // handle null.
    OverlayComponent solo = FacadeApplication.getService(OverlayComponent.class);
    if (solo != null) {
      this.appComponent = new UpdateComponent(solo.getComponentName());
    }
  }

  public void save() throws UserException {
    startupSettings.save();
    syncSettings.save();
  }

  public StartupPropertiesGroup getGeneralSettings() {
    return generalSettings;
  }

  public UpdateComponent getAppComponent() {
    return appComponent;
  }
  
  public StartupSettingsFacade getStartupSettings() {
    return startupSettings;
  }

  public MemoryPropertiesPage getSyncSettings() {
    return syncSettings;
  }

  /**
   * The sources of the current session's sync tasks.
   */
  public LocationSupplierFactory getStateStore() {
    // This is looked up again on every call through the root application's context, not cached.
    return FacadeApplication.getRootApp().getContext().getSource().getStatusEmitter();
  }

  /**
   * Drops the values set since the last save, so the stored values are shown again.
   */
  public void reload() {
    for (ConfigGroup group : new ConfigGroup[] { startupSettings, generalSettings, syncSettings }) {
      for (Property<?> field : group.getFields()) {
        field.init();
      }
    }
  }

  @Override
  public String getHelpId() {
    return ButtonStyles.defaultFaqsUrl();
  }
}
