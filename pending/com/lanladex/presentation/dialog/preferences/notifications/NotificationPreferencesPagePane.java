package com.lanladex.presentation.dialog.preferences.notifications;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;

import app.ui.UserException;
import app.ui.NotificationPreferencesFacade;
import app.ui.PreferencesBase;

import org.eclipse.swt.widgets.Composite;

/**
 * Page with the notification and activity sections in that order; saving is left wholly to the
 * facade.
 */
public class NotificationPreferencesPagePane extends PreferencesPagePane {
    public NotificationPreferencesPagePane(final Composite parent, final PreferencesBase preferences) {
        super(parent, preferences);
    }

    @Override
    public void createContent(final Composite composite) {
        addSection(((NotificationPreferencesFacade) getPreferences()).getNotificationsPage());
        addSection(((NotificationPreferencesFacade) getPreferences()).getActivityPage());
    }

    @Override
    public void save() throws UserException {
        ((NotificationPreferencesFacade) getPreferences()).save();
    }
}
