/*
 * Mouse adapter that, on every button release over the control it is attached to, has the pane's
 * profile picture editor choose a thumbnail.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.profile.ProfilePreferencesPagePane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Opens the profile picture editor when the mouse is released.
 */
public class ProfileMouseAdapter extends MouseAdapter {

	final ProfilePreferencesPagePane pane;

	public ProfileMouseAdapter(ProfilePreferencesPagePane pane) {
		super();
		this.pane = pane;
	}

	@Override
	public void mouseUp(final MouseEvent e) {
		pane.getProfile().getPictureEditor().chooseThumbnail();
	}
}
