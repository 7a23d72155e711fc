/*
 * Supplies the general entry of the preferences selector and builds a GeneralPreferencesPagePane
 * each time its control is requested.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.general.GeneralPreferencesPagePane;

import org.eclipse.swt.widgets.Composite;

class GeneralPageItem extends TitledPanelModel {

	final PreferencesDialog dialog;

	final ComputerActions prefs;

	GeneralPageItem(PreferencesDialog dialog, String title, ImageSource image, ImageSource secondaryImage,
			ComputerActions settings) {
		super(title, image, secondaryImage);
		this.dialog = dialog;
		prefs = settings;
	}

	public PreferencesPagePane createPage(Composite parent) {
		// The pane is given the settings' getSharingPage() result, and each call builds a new
		// pane.
		return new GeneralPreferencesPagePane(parent, prefs.getSharingPage());
	}

	public Object createControl(Composite parent) {
		return createPage(parent);
	}
}
