/*
 * Handles the trigger key and closing events for one control's tooltip, and owns the current tip
 * shell. A plain press of the trigger key toggles the tip for the current content, while any other
 * key, or the trigger with Alt, Mod1 or Shift held, closes it. Opening builds a tool shell with a
 * placeholder header, lets TipPopupBase.loadTip fill it, and shows the shell only if the header
 * survived.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

class TooltipListener implements Listener {
	Shell tipShell;
	Display display;
	final Control control;
	final int keyCode;
	final TipPopupBase owner;

	TooltipListener(TipPopupBase tipPopup, Control control, int keyCode) {
		this.owner = tipPopup;
		this.control = control;
		this.keyCode = keyCode;
		this.tipShell = null;
		this.display = this.control.getDisplay();
	}

	@Override
	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.KeyDown:
			// Only the bare trigger key counts; with Alt, Mod1 or Shift held, the press falls
			// through to the final branch and closes the tip.
			if (event.keyCode == keyCode && (event.stateMask & SWT.ALT) == 0
					&& (event.stateMask & SWT.MOD1) == 0 && (event.stateMask & SWT.SHIFT) == 0) {
				FileNode2 content = owner.getTipData();
				// The same content is already shown in a live tip, so the key acts as a toggle and
				// hides it.
				if (tipShell != null && !tipShell.isDisposed() && content != null && content.equals(tipShell.getData())) {
					close();
				} else {
					if (content != null) {
						// Any previous tip is closed first, so this listener has at most one tip
						// shell at a time.
						close();
						// NO_FOCUS keeps focus on the control, so opening the tip does not raise
						// the FocusOut event that would close it.
						tipShell = new Shell(control.getShell(), SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
						tipShell.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
						tipShell.setBackgroundMode(SWT.INHERIT_FORCE);
						GridLayout tipLayout = new GridLayout();
						tipLayout.marginWidth = 0;
						tipLayout.marginHeight = 0;
						tipLayout.verticalSpacing = 1;
						tipShell.setLayout(tipLayout);

						Label header = WidgetFactory.createLabel(tipShell, SWT.NONE);
						header.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
						PlaceholderThumbnailIcon icon = new PlaceholderThumbnailIcon(192);
						ImageRef iconRef = icon.obtain();
						header.setImage(iconRef.getImage());
						header.addListener(SWT.MouseDown, new TooltipCloseListener(this));
						header.addDisposeListener(new TooltipDisposeListener(this, iconRef));

						Point point = owner.getTipOffset();
						int index = owner.getTipGap();
						try {
							owner.loadTip(header, content, control, point, index);
							// loadTip disposes the header when there is nothing to show; zero
							// children then means the tip is closed instead of shown.
							if (tipShell.getChildren().length != 0) {
								// The stored content lets the next key press detect the toggle
								// case and lets close release temporary content.
								tipShell.setData(content);
								owner.positionTip(tipShell, control, point, index);
								tipShell.setVisible(true);
							} else {
								tipShell.setData(null);
								close();
							}
						} catch (InterruptedException e1) {
							// Restores the interrupt flag for callers further up; the shell built
							// so far is never made visible.
							Thread.currentThread().interrupt();
						}
					} else {
						close();
					}
				}
			} else {
				close();
			}
			break;
		case SWT.MouseDown:
		case SWT.Dispose:
		case SWT.FocusOut:
			if (tipShell == null) {
				break;
			}
			close();
			break;
		}
	}

	/**
	 * Releases temporary content attached to the shell before disposing it. It can be called with
	 * no tip open and always leaves tipShell null.
	 */
	final void close() {
		if (tipShell != null && !tipShell.isDisposed()) {
			FileNode2 data = (FileNode2) tipShell.getData();
			if (data != null && data.isTemporary()) {
				data.release();
				tipShell.setData(null);
			}
			tipShell.dispose();
		}
		tipShell = null;
	}
}
