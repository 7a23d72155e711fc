/*
 * On every paint, measures the font of the status pane's text label and stores that line height as
 * the grid data's height hint. The hint takes effect at the parent's next layout.
 */
package app.ui;

import com.lanladex.presentation.browser.context.RoofDeviceStatusPane;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.layout.GridData;

public class FontHeightPainter implements PaintListener {
	final RoofDeviceStatusPane pane;
	final GridData gridData;

	public FontHeightPainter(RoofDeviceStatusPane pane, GridData gridData) {
		this.pane = pane;
		this.gridData = gridData;
	} 
	
	@Override
	public void paintControl(PaintEvent e) {
		// The label's font is set on the painting GC first, so the metrics describe that font.
		e.gc.setFont(RoofDeviceStatusPane.textLabelOf(pane).getFont());
		FontMetrics metrics = e.gc.getFontMetrics();
		int fontHeight = metrics.getHeight();
		gridData.heightHint = fontHeight;
	}
}
