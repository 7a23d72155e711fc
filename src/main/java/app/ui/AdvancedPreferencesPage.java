/*
 * Gathers four settings pages and saves them together. Three are built over the same preferences
 * object taken from userSettings, and two of those also get its dialog settings. The fourth is
 * built over the status server settings from settingsManager. save runs the pages in a fixed
 * order, flushes the session settings, then saves the fourth page and exports the session to the
 * account's filter.
 */
package app.ui;

import java.io.IOException;

public class AdvancedPreferencesPage extends PreferencesBase {
    private GroupModel account;
    private UserSettings session;
    private final ImagePropertiesFacade syncPage;
    private final ShowDialogPropertiesFacade backupPage;
    private final AdsPropertiesPage adsPage;
    private final ProxySettings2 sharingPage;

    public AdvancedPreferencesPage(GroupModel contactSource, SettingsManager settingsManager, UserSettings userSettings) {
        this.account = contactSource;
        this.session = userSettings;
        this.adsPage = new AdsPropertiesPage(userSettings.getPreferences().getPreferences());
        this.syncPage = new ImagePropertiesFacade(userSettings.getPreferences().getPreferences(), userSettings.getDialogSettings());
        this.backupPage = new ShowDialogPropertiesFacade(userSettings.getPreferences().getPreferences(), userSettings.getDialogSettings());
        this.sharingPage = new ProxySettings2(settingsManager.getStatusServerSettings());
    }

    public ConfigGroup getAdsPage() {
        return this.adsPage;
    }

    public ProxySettings2 getSharingPage() {
        return this.sharingPage;
    }

    public void save() throws InterruptedException, UserException {
        this.syncPage.save();
        this.backupPage.save();
        this.adsPage.save();
        // Runs after the three page saves, which write into objects taken from this same session.
        // A UserException or InterruptedException from an earlier save stops before this flush.
        this.session.flushSettings();
        try {
            this.sharingPage.save();
            this.session.exportTo(this.account.getFilter());
        } catch (ContentException e) {
            // ContentException and IOException get different messages, and both keep the cause.
            throw new UserException(Messages.getString("Error.AdvancedPreferencesPageFacade.Save"), e);
        } catch (IOException e2) {
            throw new UserException(Messages.getString("Error.AdvancedPreferencesPageFacade.Save.1"), e2);
        }
    }

    @Override
    public String getHelpId() {
        return ButtonStyles.helpArticle22Url();
    }

    public ImagePropertiesFacade getSyncPage() {
        return this.syncPage;
    }

    public ShowDialogPropertiesFacade getBackupPage() {
        return this.backupPage;
    }
}
