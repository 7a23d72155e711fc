/*
 * Edits notification preferences on the settings object returned by copySettings and commits it on
 * save. The notifications page writes into that object. Save then installs it as the profile,
 * saves the activity page, and exports the settings to the notification model's filter, in that
 * order.
 */
package app.ui;

import java.io.IOException;

public class NotificationPreferencesFacade extends PreferencesBase {

	private final UserSettings settings;
	private final GroupModel notifications;
	private NotificationsPage notificationsPage;
	private DisplaySettings preferences;
	private OptionsPage activityPage;

	public NotificationPreferencesFacade( GroupModel notifications, UserSettings options )
	{
		this.notifications = notifications;
		this.settings = options;
		// The settings the notifications page edits are the same object that save later passes to
		// setProfile.
		this.preferences = options.getPreferences().getProfile().copySettings();

		this.notificationsPage = new NotificationsPage( notifications, this.preferences );
		this.activityPage = new OptionsPage( notifications, options );
	}
	
	public void save() throws UserException {
		// If the notifications page save throws, setProfile, the activity page save and the export
		// are all skipped.
		try {
			this.notificationsPage.save();
			//FIXME dein eigenes Objekt austauschen ist vielleicht nicht so sinnvoll?
			this.settings.getPreferences().setProfile(preferences);
			this.activityPage.save();
			this.settings.exportTo( notifications.getFilter() );
		} catch (ItemException e) {
			// ItemException and IOException are both reported with the same save error message,
			// with the cause attached.
			throw new UserException( Messages.getString( "Error.NotificationPreferencesPageFacade.Save" ), e ); //$NON-NLS-1$
		} catch (IOException e) {
			throw new UserException( Messages.getString( "Error.NotificationPreferencesPageFacade.Save" ), e ); //$NON-NLS-1$
		}
	}

	public NotificationsPage getNotificationsPage() {
		return this.notificationsPage;
	}

	public OptionsPage getActivityPage() {
		return this.activityPage;
	}

	@Override
	public String getHelpId() {
		return ButtonStyles.notificationsHelpUrl();
	}

}
