/*
 * Supplies the notification entry of the preferences selector. It keeps the dialog and settings,
 * and builds a NotificationPreferencesPagePane when asked for its control.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.notifications.NotificationPreferencesPagePane;

import org.eclipse.swt.widgets.Composite;

/**
 * Selector entry for the notification page; building the page may throw UserException.
 */
class NotificationPageItem extends TitledPanelModel {

	final PreferencesDialog dialog;
	
	final ComputerActions prefs;
	
	NotificationPageItem(PreferencesDialog dialog, String title, ImageSource image, ImageSource secondaryImage,
			ComputerActions settings) {
		super(title, image, secondaryImage);
		this.dialog = dialog;
		prefs = settings;
	}
	
	/**
	 * The pane is given the settings' getSecurityPage() result. createControl delegates here, so a
	 * UserException from building the pane reaches the caller.
	 */
	public PreferencesPagePane createPage(Composite parent) throws UserException {
		return new NotificationPreferencesPagePane(parent, prefs.getSecurityPage());
	}

	@Override
	public Object createControl(Composite parent) throws UserException {
		return createPage(parent);
	}

}
