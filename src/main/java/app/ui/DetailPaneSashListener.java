/*
 * Every time the watched control is resized, copies the sash form's current weights into the
 * viewer settings. The settings therefore always hold the latest split between the sash's
 * children.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.DetailPane;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class DetailPaneSashListener extends ControlAdapter {
	final ViewerSettings weightsSink;
	final SashForm sash;
	final DetailPane pane;

	public DetailPaneSashListener(DetailPane pane, ViewerSettings weightsSink, SashForm sash) {
		this.pane = pane;
		this.weightsSink = weightsSink;
		this.sash = sash;
	}

	@Override
	public void controlResized(ControlEvent e) {					
		weightsSink.setSizes(sash.getWeights());
	}   
}
