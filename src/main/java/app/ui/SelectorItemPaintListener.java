package app.ui;

import com.lanladex.presentation.selector.SelectorItem;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

public class SelectorItemPaintListener implements PaintListener {
	final SelectorItem item;

	public SelectorItemPaintListener(SelectorItem item) {
		this.item = item;
	}

	@Override
	public void paintControl(PaintEvent e) {
		SelectorItem.paintItem(item, e);
	}
}
