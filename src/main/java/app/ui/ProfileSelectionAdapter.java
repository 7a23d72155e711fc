/*
 * Selection adapter that forwards each selection to the given ProfilePicFacade's refreshEditor,
 * not to the pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.profile.ProfilePreferencesPagePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes the profile picture editor on selection.
 */
public class ProfileSelectionAdapter extends SelectionAdapter {
	final ProfilePicFacade action;
	final ProfilePreferencesPagePane pane;

	public ProfileSelectionAdapter(ProfilePreferencesPagePane pane, ProfilePicFacade action) {
		super();
		this.pane = pane;
		this.action = action;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		action.refreshEditor();
	}
}
