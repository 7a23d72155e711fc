/*
 * Resize listener that sets the device panel's width hint to half the content pane width minus 20.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Keeps the device panel at about half of the content width.
 */
class TableResizeListener4 extends ControlAdapter {
	final Composite composite;
	final AddDeviceDialog2 dialog;
	TableResizeListener4(AddDeviceDialog2 addDeviceDialog2, Composite tablePanel) {
		dialog = addDeviceDialog2;
		composite = tablePanel;
	}

	@Override
	public void controlResized(final ControlEvent e) {
		((GridData)composite.getLayoutData()).widthHint = dialog.getContentPane().getSize().x/2-20;
		// Relayouts so the new hint takes effect at once; for example, a content pane 780 wide
		// gives 780/2-20 = 370.
		dialog.getContentPane().layout();
	}

}
