/*
 * Supplies the advanced entry of the preferences selector and builds an
 * AdvancedPreferencesPagePane each time its control is requested.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.advanced.AdvancedPreferencesPagePane;

import org.eclipse.swt.widgets.Composite;

class AdvancedPageItem extends TitledPanelModel {

	final PreferencesDialog dialog;
	
	final ComputerActions prefs;

	AdvancedPageItem(PreferencesDialog dialog, String title, ImageSource image, ImageSource image2,
			ComputerActions settings) {
		super(title, image, image2);
		this.dialog = dialog;
		prefs = settings;
	}
	
	public PreferencesPagePane createPage(Composite parent) {
		// The pane is given the settings' getProfilePage() result, and each call builds a new
		// pane.
		return new AdvancedPreferencesPagePane(parent, prefs.getProfilePage());
	}

	@Override
	public Object createControl(Composite parent) {
		return createPage(parent);
	}

}
