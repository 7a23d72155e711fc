/*
 * Runs the tooltip shell for one control. A hover builds a shell through populateTip; a key press,
 * click, wheel, mouse exit, dispose or a move to a different hit closes it. tip and tipContent
 * hold the open shell, and tip.getData keeps the hit it was built for so later events can compare
 * against it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class TipHandler implements Listener {
	final OverlayFacade owner;
	final Control control;
	final Listener listener;
	Shell tip;
	Composite tipContent;

	TipHandler(OverlayFacade owner, Control control, Listener listener) {
		this.owner = owner;
		this.control = control;
		this.listener = listener;
		tip = null;
		tipContent = null;
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.type) {
			case SWT.KeyDown:
			case SWT.MouseDown:
			case SWT.MouseExit:
			case SWT.Dispose:
			case SWT.MouseWheel:
				// Each of these events closes an open tip.
				if (tip == null)
					break;

				tip.dispose();
				tip = null;
				tipContent = null;
				break;
			case SWT.MouseMove:
				if (tip == null)
					break;

				// Moving within the same hit keeps the tip; moving elsewhere closes it, and the
				// next hover builds a new one.
				Pair<?,?> hit = owner.hitTest(event.x, event.y);
				if (hit == null || tip.isDisposed() || !hit.equals(tip.getData())) {
					tip.dispose();
					tip = null;
					tipContent = null;
				}
				break;
			case SWT.MouseHover:

				hit = owner.hitTest(event.x, event.y);
				// Hovering again over the hit already shown keeps the existing tip instead of
				// rebuilding it.
				if (tip != null && !tip.isDisposed() && hit != null && hit.equals(tip.getData()))
					break;
				if (hit == null)
					break;
				if (tip != null && !tip.isDisposed())
					tip.dispose();

				tip = new Shell(control.getShell(), SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
				ThemeColors theme = FacadeApplication.getRootApp().getTheme();
				tip.setBackground(theme.getInfoBackground());
				// INHERIT_FORCE makes every child draw on the info background.
				tip.setBackgroundMode(SWT.INHERIT_FORCE);
				FillLayout layout = new FillLayout();
				tip.setLayout(layout);

				tipContent = new Composite(tip, SWT.NONE);
				owner.populateTip(tipContent, (Pair<Object,FileColumn>) hit);

				// populateTip added nothing, so no empty shell is shown; tip still refers to the
				// disposed shell, hence the isDisposed checks on later events.
				if (tipContent.getChildren().length == 0) {
					tip.dispose();
					break;
				}

				// Stores the hit for the equals checks on later move and hover events.
				tip.setData(hit);
				tipContent.addListener(SWT.MouseExit, listener);
				tipContent.addListener(SWT.MouseDown, listener);

				// Placed 10 pixels right of and below the pointer, then clamped to the screen; on
				// a 1920-wide screen a 300-wide tip at x 1800 moves to 1620.
				Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				Point origin = control.toDisplay(event.x + 10, event.y + 10);
				Rectangle screen = control.getDisplay().getBounds();
				int x = Math.min(origin.x, Math.max(screen.width - size.x, 0));
				int y = Math.min(origin.y, Math.max(screen.height - size.y, 0));
				tip.setBounds(x, y, size.x, size.y);
				tip.setVisible(true);
			default:
				break;
		}
	}
}
