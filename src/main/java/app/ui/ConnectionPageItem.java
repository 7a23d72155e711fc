/*
 * Supplies the connection entry of the preferences selector and builds a
 * ConnectionPreferencesPagePane each time its control is requested.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.connection.ConnectionPreferencesPagePane;

import org.eclipse.swt.widgets.Composite;

class ConnectionPageItem extends TitledPanelModel {

	final PreferencesDialog dialog;

	final ComputerActions prefs;

	ConnectionPageItem(PreferencesDialog dialog, String title, ImageSource image, ImageSource image2,
			ComputerActions settings) {
		super(title, image, image2);
		this.dialog = dialog;
		prefs = settings;
	}

	public PreferencesPagePane createPage(Composite parent) {
		// The pane is given the settings' getGeneralPage() result, and each call builds a new
		// pane.
		return new ConnectionPreferencesPagePane(parent, prefs.getGeneralPage());
	}

	public Object createControl(Composite parent) {
		return createPage(parent);
	}
}
