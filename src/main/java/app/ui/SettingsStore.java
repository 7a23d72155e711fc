/*
 * Store contract for the Account preferences and for named setting records.
 */
package app.ui;

public interface SettingsStore {

    void setPreferences(Account prefs);

    Account getPreferences();

    void putSetting(String key, AbstractRecord2 value);

    TypedMessage getSetting(String key);

}
