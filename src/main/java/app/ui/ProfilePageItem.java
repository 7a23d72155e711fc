/*
 * Supplies the profile entry of the preferences selector and builds a ProfilePreferencesPagePane
 * each time its control is requested.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.profile.ProfilePreferencesPagePane;

import org.eclipse.swt.widgets.Composite;

class ProfilePageItem extends TitledPanelModel {

	final PreferencesDialog dialog;
	
	final ComputerActions prefs;

	ProfilePageItem(PreferencesDialog dialog, String title, ImageSource image, ImageSource secondaryImage,
			ComputerActions settings) {
		super(title, image, secondaryImage);
		this.dialog = dialog;
		prefs = settings;
	}

	public PreferencesPagePane createPage(Composite parent) {
		// The pane is given the settings' getDevicePage() result, and each call builds a new pane.
		return new ProfilePreferencesPagePane(parent, prefs.getDevicePage());
	}

	public Object createControl(Composite parent) {
		return createPage(parent);
	}
}
