/*
 * Gives access to one user's settings, held in a SettingsStore backed by the user's Profile.
 * Dialog and privacy settings are loaded lazily, created and stored on first use, and written back
 * by flushSettings. exportTo flushes, sends the global preferences to the service and waits for
 * the answer. After the answer, invoke applies the preferences and notifies every registered
 * Callback3. Path queries go to the PathProvider with the user id.
 */
package app.ui;

import java.io.File;

/**
 * Personalized configuration settings of a user.
 * 
 */
public class UserSettings implements Callback3 {

    private PathProvider pathProvider;
    private FileName nameKey;
    private SettingsStore store;
    private ItemCache settingsCache;
    private ViewerSettings dialogSettings;
    private FlagPacket privacySettings;
    private ListenerList<Callback3> listeners;
    private RecentDownloads storage;

    public UserSettings(PathProvider pathProvider, ItemCache cache, Profile profile) {
        settingsCache = cache;
        // The profile serves as the store, and flushSettings casts it back to Profile when saving
        // to the cache.
        store = profile;
        this.pathProvider = pathProvider;
        nameKey = profile.getUserId();
        listeners = new ListenerList<Callback3>();
    }

    public Account getPreferences() {
        return store.getPreferences();
    }

    public synchronized ViewerSettings getDialogSettings() {
        // Synchronized so all callers share one instance. A missing entry is created and stored at
        // once, so later loads find it.
        if (dialogSettings == null) {
            dialogSettings = (ViewerSettings) store.getSetting("dialogSettings");
            if (dialogSettings == null) {
                dialogSettings = new ViewerSettings();
                store.putSetting("dialogSettings", dialogSettings);
            }
        }
        return dialogSettings;
    }

    public synchronized FlagPacket getPrivacySettings() {
        // Same pattern as the dialog settings, under the privacySettings key.
        if (privacySettings == null) {
            privacySettings = (FlagPacket) store.getSetting("privacySettings");
            if (privacySettings == null) {
                privacySettings = new FlagPacket();
                store.putSetting("privacySettings", privacySettings);
            }
        }
        return privacySettings;
    }

    /**
     * Writes back only settings that were loaded, then saves the profile to the cache unless
     * isDeleted has cleared it.
     */
    public synchronized void flushSettings() {
        if (privacySettings != null) {
            store.putSetting("privacySettings", privacySettings);
        }
        if (dialogSettings != null) {
            store.putSetting("dialogSettings", dialogSettings);
        }
        if (settingsCache != null) {
            settingsCache.store((Profile) store
                    );
        }
    }

    public synchronized boolean isDeleted() {
        // Removes the user's entry from the cache instead of only checking for it. If something
        // was removed, settingsCache becomes null and later flushes skip the cache.
        String removed = settingsCache.removeByValue(settingsCache.getByName(nameKey.getName()));
        boolean result = removed != null;
        if (result) {
            settingsCache = null;
        }
        return result;
    }

    public void exportTo(AccessProvider newProvider) throws ChainedIOException {
        // Flushes first so the store holds every in-memory change before the preferences are read
        // and sent.
        flushSettings();
        sendSettings(new ServiceClient(Network.getInstance()), store.getPreferences(), newProvider);
    }

    private void sendSettings(ServiceClient client, Account prefs, AccessProvider provider) throws ChainedIOException {
        ResultFuture2 future = new ResultFuture2();
        client.sendGlobalPrefs(future, prefs, provider);
        // Blocks until the service answers, then applies the preferences locally and notifies
        // listeners. A failure on the way reaches the caller; an error answer is thrown unchecked.
        try {
            future.awaitResult();
        } catch (SerializableException e) {
            throw new LinkedRuntimeException(e);
        }
        // Reached only after a successful answer, so local preferences change only once the
        // service has accepted them.
        invoke(prefs);
    }

    public void dispose() {
        // Storage is disposed before the final flush and is recreated by getStorage if used again.
        if (storage != null) {
            storage.dispose();
            storage = null;
        }
        flushSettings();
    }

    public String getNameFor(byte ext) throws IoFailureException2 {
        return pathProvider.iconPath(nameKey, ext);
    }

    /**
     * The directory of this user below the user home, named after the user; created on demand.
     */
    public File getUserDirectory() throws IoFailureException2 {
        return pathProvider.userDirFor(nameKey);
    }

    public File getDataFolder() throws IoFailureException2 {
        return pathProvider.getExportDir();
    }

    public RecentDownloads getStorage() {
        if (storage == null) {
            // Created on the first call and reused until dispose clears it.
            storage = new RecentDownloads(store);
        }
        return storage;
    }

    public void addListener(Callback3 listener) {
        listeners.add(listener);
    }

    @Override
    public void invoke(Account result) {
        // The store is updated before notifying, so listeners that read the store see the new
        // preferences.
        store.setPreferences(result);
        // Every listener receives the same Account through one ListenerNotifier.
        listeners.visitAll(new ListenerNotifier(this,  result));
    }
}
