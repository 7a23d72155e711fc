/*
 * Releases the pane's drive error, drive and empty icons, in that order, when the widget it
 * listens to is disposed.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.general.FsiPropertiesPane;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class FsiPropertiesDisposeListener implements DisposeListener {
	final FsiPropertiesPane pane;

	public FsiPropertiesDisposeListener(FsiPropertiesPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		FsiPropertiesPane.getDriveErrorIcon(this.pane).dispose();
		FsiPropertiesPane.getDriveIcon(this.pane).dispose();
		FsiPropertiesPane.getEmptyIcon(this.pane).dispose();
	}
}
