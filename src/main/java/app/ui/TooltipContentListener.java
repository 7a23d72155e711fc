/*
 * One-shot content listener that TipPopupBase.loadTip registers after a ContentException. On the
 * first event of any kind, it unregisters itself and posts a TooltipRefresher to the default
 * display, which retries loadTip and repositions the tip with the stored header, control, offset
 * and gap.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

class TooltipContentListener implements Listener2 {

	final FileNode2 content;
	final Label header;
	final Control control;
	final Point point;
	final int index;
	final TipPopupBase owner;

	TooltipContentListener(TipPopupBase tooltipBase, FileNode2 content, Label header, Control control,
			Point point, int index) {
		this.owner = tooltipBase;
		this.content = content;
		this.header = header;
		this.control = control;
		this.point = point;
		this.index = index;
	}

	@Override
	public void onEvent(Source source, Category category, Object payload) {
		// Removing itself first stops further events from triggering it again; if loadTip fails
		// again, it registers a new listener.
		content.getListeners().remove(this);
		Display.getDefault().asyncExec(new TooltipRefresher(this));
	}
}
