package app.ui;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;

/**
 * This class handles a mouse hovering action and sets the appropriate cursor
 */
public class RoofDeviceStatusCursorListener implements MouseTrackListener {
	/**
	 * Parent pane whose state decides whether the hand cursor is shown.
	 */
	private final RoofDeviceStatusPane pane;

	/**
	 * @param pane the parent pane.
	 */
	public RoofDeviceStatusCursorListener(RoofDeviceStatusPane pane) {
		this.pane = pane;
	}

	/**
	 * Ignores this.
	 */
	@Override
	public void mouseHover(MouseEvent evt) {
	}

	/**
	 * Restores the cursor appropriately.
	 */
	@Override
	public void mouseExit(MouseEvent evt) {
		// Only clears the cursor when the state is interactive, which matches the case where
		// mouseEnter set it.
		if ((RoofDeviceStatusPane.stateOf(this.pane)).isConfigurable() ||
				(RoofDeviceStatusPane.stateOf(this.pane)).isAddable())
			this.pane.getShell().setCursor(null);
	}

	/**
	 * Sets the cursor appropriately.
	 */
	@Override
	public void mouseEnter(MouseEvent evt) {
		// The hand cursor marks the pane as clickable only when an action or dialog is available.
		if ((RoofDeviceStatusPane.stateOf(this.pane)).isConfigurable() ||
				(RoofDeviceStatusPane.stateOf(this.pane)).isAddable()) {
			// The shared system cursor is owned by the display and must not be disposed here.
			Cursor cursor = this.pane.getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND);
			this.pane.getShell().setCursor(cursor);
		}
	}

}
