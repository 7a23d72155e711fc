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

	TooltipContentListener(TipPopupBase tooltipBase, FileNode2 content2, Label header2, Control control2,
			Point point2, int index2) {
		this.owner = tooltipBase;
		this.content = content2;
		this.header = header2;
		this.control = control2;
		this.point = point2;
		this.index = index2;
	}

	@Override
	public void onEvent(Source source, Category category, Object payload) {
		// One-shot: the listener removes itself on the first event. The reload then runs on the UI
		// thread through asyncExec.
		content.getListeners().remove(this);
		Display.getDefault().asyncExec(new TooltipRefresher(this));
	}
}
