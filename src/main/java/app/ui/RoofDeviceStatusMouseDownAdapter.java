/*
 * Mouse-down handler for the roof-device status pane. It runs the action the pane's current state
 * offers, with a configurable state taking precedence over an addable one.
 */
package app.ui;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class RoofDeviceStatusMouseDownAdapter extends MouseAdapter {
	private final RoofDeviceStatusPane pane;

	/**
	 * @param pane the parent pane.
	 */
	public RoofDeviceStatusMouseDownAdapter(RoofDeviceStatusPane pane) {
		this.pane = pane;
	}

	/**
	 * Runs the available action when the user clicks.
	 */
	@Override
	public void mouseDown(MouseEvent evt) {
		// State is read from the pane on each click, so a click after a state change uses the new
		// state.
		if ((RoofDeviceStatusPane.stateOf(this.pane)).isConfigurable())
			try {
				(RoofDeviceStatusPane.stateOf(this.pane)).openLoginPage();
			} catch (UserException e) {
				// A failure to open the login page is passed to the application's error reporting
				// instead of propagating out of the SWT handler.
				FacadeApplication.getRootApp().reportError(e);
			}
		else if ((RoofDeviceStatusPane.stateOf(this.pane)).isAddable())
			(RoofDeviceStatusPane.stateOf(this.pane)).showContextMenu(this.pane.getShell());
	}

}
