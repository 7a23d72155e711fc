package app.ui;

/**
 * Describes an interface displayed in the preferences page
 */
public interface PreferencesPage extends RefreshListener2
{
}
