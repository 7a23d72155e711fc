/*
 * Loads each settings record lazily from an ObjectStore under a fixed string key, caches it in a
 * field and creates a default object when the store has none. The getters are synchronized on the
 * manager, and each returns the same cached instance on later calls, so callers change that shared
 * object in place. save writes back only the records that some getter has already loaded, under
 * the same keys the getters read.
 */
package app.ui;

public class SettingsManager {

    /**
     * Only get and put are used on storage, so the manager never removes a stored record.
     */
    private ObjectStore storage;
    private StoreSettings generalSettings;
    private TransferSettings connectionSettings;
    private NetworkSettings networkSettings;
    private ElementListRecord dhtSettings;
    private LocaleSetting languageSettings;
    private SocketSettings statusMonitorSettings;
    private UpdateSettings updateSettings;
    private OverlaySettings overlaySettings;
    private ThumbnailSettings thumbnailSettings;
    private ViewerSettings mainWindowSettings;

    public SettingsManager(ObjectStore storage) {
        this.storage = storage;
    }

    /**
     * The first call reads GeneralSettings; a null result caches a new default that stays unstored
     * until save. A stored object of another type makes the cast throw ClassCastException. Each
     * other getter follows this pattern with its own key.
     */
    public synchronized StoreSettings getGeneralSettings() {
        if (generalSettings == null) {
            generalSettings = (StoreSettings) storage.get("GeneralSettings");
            if (generalSettings == null) {
                generalSettings = new StoreSettings();
            }
        }
        return generalSettings;
    }

    /**
     * The key ConnectionSettings differs from the method's name; the getter and save must use the
     * same string, or a saved record is never read back.
     */
    public synchronized TransferSettings getTransferSettings() {
        if (connectionSettings == null) {
            connectionSettings = (TransferSettings) storage.get("ConnectionSettings");
            if (connectionSettings == null) {
                connectionSettings = new TransferSettings();
            }
        }
        return connectionSettings;
    }

    public synchronized NetworkSettings getNetwork() {
        if (networkSettings == null) {
            networkSettings = (NetworkSettings) storage.get("NetworkSettings");
            if (networkSettings == null) {
                networkSettings = new NetworkSettings();
            }
        }
        return networkSettings;
    }

    public synchronized ElementListRecord getDhtSettings() {
        if (dhtSettings == null) {
            dhtSettings = (ElementListRecord) storage.get("DhtSettings");
            if (dhtSettings == null) {
                dhtSettings = new ElementListRecord();
            }
        }
        return dhtSettings;
    }

    public synchronized LocaleSetting getLanguageSettings() {
        if (languageSettings == null) {
            languageSettings = (LocaleSetting) storage.get("LanguageSettings");
            if (languageSettings == null) {
                languageSettings = new LocaleSetting();
            }
        }
        return languageSettings;
    }

    /**
     * This getter reads, and save writes, under StatusMonitorSettings rather than a key named
     * after the method.
     */
    public synchronized SocketSettings getStatusServerSettings() {
        if (statusMonitorSettings == null) {
            statusMonitorSettings = (SocketSettings) storage.get("StatusMonitorSettings");
            if (statusMonitorSettings == null) {
                statusMonitorSettings = new SocketSettings();
            }
        }
        return statusMonitorSettings;
    }

    public synchronized UpdateSettings getUpdateSettings() {
        if (updateSettings == null) {
            updateSettings = (UpdateSettings) storage.get("UpdateSettings");
            if (updateSettings == null) {
                updateSettings = new UpdateSettings();
            }
        }
        return updateSettings;
    }

    public synchronized ThumbnailSettings getThumbnailSettings() {
        if (thumbnailSettings == null) {
            thumbnailSettings = (ThumbnailSettings) storage.get("ThumbnailSettings");
            if (thumbnailSettings == null) {
                thumbnailSettings = new ThumbnailSettings();
            }
        }
        return thumbnailSettings;
    }

    /**
     * The settings of the main window.
     */
    public synchronized ViewerSettings getMainWindow() {
        // The key MainWindow is shared with save; if it changed in only one place, the window
        // settings would fall back to defaults on the next load.
        if (mainWindowSettings == null) {
            mainWindowSettings = (ViewerSettings) storage.get("MainWindow");
            if (mainWindowSettings == null) {
                mainWindowSettings = new ViewerSettings();
            }
        }
        return mainWindowSettings;
    }

    public synchronized OverlaySettings getOverlaySettings() {
        if (overlaySettings == null) {
            overlaySettings = (OverlaySettings) storage.get("OverlaySettings");
            if (overlaySettings == null) {
                overlaySettings = new OverlaySettings();
            }
        }
        return overlaySettings;
    }

    /**
     * A record whose getter was never called is still null and is skipped, so its stored copy is
     * left as it is. A record that was requested but not found is written here for the first time
     * as its default. Unlike the getters, save takes no lock.
     */
    public void save() {
        if (connectionSettings != null) {
            storage.put("ConnectionSettings", connectionSettings);
        }
        if (networkSettings != null) {
            storage.put("NetworkSettings", networkSettings);
        }
        if (dhtSettings != null) {
            storage.put("DhtSettings", dhtSettings);
        }
        if (languageSettings != null) {
            storage.put("LanguageSettings", languageSettings);
        }
        if (generalSettings != null) {
            storage.put("GeneralSettings", generalSettings);
        }
        if (statusMonitorSettings != null) {
            storage.put("StatusMonitorSettings", statusMonitorSettings);
        }
        if (updateSettings != null) {
            storage.put("UpdateSettings", updateSettings);
        }
        if (overlaySettings != null) {
            storage.put("OverlaySettings", overlaySettings);
        }
        if (thumbnailSettings != null) {
            storage.put("ThumbnailSettings", thumbnailSettings);
        }
        if (mainWindowSettings != null) {
            storage.put("MainWindow", mainWindowSettings);
        }
    }
}
