package app.ui;

/**
 * Model for the network preferences page that creates its status item, bandwidth group and proxy
 * provider when constructed. The bandwidth group works on the transfer settings of the config
 * taken from SettingsHolder. save runs the group's save before the config's save, so the group's
 * changes are applied before the config is written.
 */
public class NetworkSettingsModel extends PreferencesBase {

    private SettingsManager account = SettingsHolder.getInstance().getConfig();
    private ConnectionStatusItem statusItem = new ConnectionStatusItem();
    private BandwidthFacade proxySettings = new BandwidthFacade(account.getTransferSettings());
    private InternetProxyPropertiesProvider bandwidthItem = new InternetProxyPropertiesProvider();

    public NetworkSettingsModel() {
    }

    public BandwidthFacade getProxySettings() {
        return proxySettings;
    }

    public InternetProxyPropertiesProvider getBandwidthItem() {
        return bandwidthItem;
    }

    public ConnectionStatusItem getStatusItem() {
        return statusItem;
    }

    public void save() throws UserException {
        proxySettings.save();
        account.save();
    }

    @Override
    public String getTitle() {
        return Messages.getString("PreferencesSelectorFacade.1");
    }
}
