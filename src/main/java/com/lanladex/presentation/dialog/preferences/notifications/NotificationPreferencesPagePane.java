/*
 * Shows the notifications section and then the activity section from a
 * NotificationPreferencesFacade controller, and saves by delegating to that facade.
 */
package com.lanladex.presentation.dialog.preferences.notifications;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;

import app.ui.UserException;
import app.ui.NotificationPreferencesFacade;
import app.ui.PreferencesBase;

import org.eclipse.swt.widgets.Composite;

public class NotificationPreferencesPagePane extends PreferencesPagePane {
    public NotificationPreferencesPagePane(final Composite parent, final PreferencesBase preferences) {
        super(parent, preferences);
    }

    @Override
    public void createContents(final Composite composite) {
        // The controller must be a NotificationPreferencesFacade; both sections and save depend on
        // this cast.
        addPropertySection(((NotificationPreferencesFacade) getController()).getNotificationsPage());
        addPropertySection(((NotificationPreferencesFacade) getController()).getActivityPage());
    }

    @Override
    public void save() throws UserException {
        ((NotificationPreferencesFacade) getController()).save();
    }
}
