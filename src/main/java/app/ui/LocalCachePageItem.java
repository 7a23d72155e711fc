/*
 * Supplies the local cache entry of the preferences selector and builds a
 * LocalCachePreferencesPagePane each time its control is requested.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.PreferencesPagePane;
import com.lanladex.presentation.dialog.preferences.localdata.LocalCachePreferencesPagePane;

import org.eclipse.swt.widgets.Composite;

class LocalCachePageItem extends TitledPanelModel {

	final PreferencesDialog dialog;

	final ComputerActions prefs;

	LocalCachePageItem(PreferencesDialog dialog, String title, ImageSource image, ImageSource secondaryImage,
			ComputerActions settings) {
		super(title, image, secondaryImage);
		this.dialog = dialog;
		prefs = settings;
	}

	public PreferencesPagePane createPage(Composite parent) {
		// The pane is given the settings' getNotificationPage() result, and each call builds a new
		// pane.
		return new LocalCachePreferencesPagePane(parent, prefs.getNotificationPage());
	}

	public Object createControl(Composite parent) {
		return createPage(parent);
	}
}
