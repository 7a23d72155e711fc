/*
 * On every resize, copies the control's current size into its GridData width and height hints, so
 * later layouts keep that size; moves are ignored.
 */
package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

class ControlSizeSyncListener implements ControlListener {

	@Override
	public void controlMoved(ControlEvent e) {
	}

	@Override
	public void controlResized(ControlEvent e) {
		// The control's layout data must be a GridData, or the casts below throw
		// ClassCastException.
		Control c = (Control) e.widget;
		((GridData)c.getLayoutData()).heightHint = c.getSize().y;
		((GridData)c.getLayoutData()).widthHint = c.getSize().x;
	}
}
