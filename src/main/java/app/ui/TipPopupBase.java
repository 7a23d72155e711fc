/*
 * Base for key-triggered preview tooltips on a control. The constructor wires a TooltipListener
 * that opens a tip shell when the trigger key is pressed, and subclasses supply the FileNode2 to
 * show, the offset and the gap. loadTip then does one of three things: it drops the header,
 * schedules a TooltipImageLoader to fetch and apply a preview, or shows a placeholder and waits
 * for a content event. positionTip fits the shell onto the monitor holding the control's shell.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public abstract class TipPopupBase {

	/**
	 * Trigger key, read once when the class loads: right arrow when the Preferences level is 2,
	 * otherwise space.
	 */
	private static final int defaultStyle = FacadeApplication.getService(Preferences.class).getLevel() == 2 ? SWT.ARROW_RIGHT
			: SWT.SPACE;

	public TipPopupBase(Control control) {
		this(control, defaultStyle);
	}

	/**
	 * One listener handles all four events: the trigger key toggles the tip, while a mouse press,
	 * loss of focus or disposal of the control closes it.
	 */
	public TipPopupBase(Control control, int keyCode) {
		TooltipListener listener = new TooltipListener(this, control, keyCode);
		control.addListener(SWT.Dispose, listener);
		control.addListener(SWT.KeyDown, listener);
		control.addListener(SWT.MouseDown, listener);
		control.addListener(SWT.FocusOut, listener);
	}

	protected abstract FileNode2 getTipData();

	protected abstract Point getTipOffset();

	protected abstract int getTipGap();

	/**
	 * Places the tip at the control's display location plus point, kept 5 pixels inside the client
	 * area of the monitor containing the control shell's top-left corner, or inside the whole
	 * display bounds if no monitor contains it.
	 */
	final void positionTip(Shell tipShell, Control control, Point point, int index) {
		Point size = tipShell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Rectangle displayRect = tipShell.getDisplay().getBounds();
		for (Monitor monitor : control.getShell().getDisplay().getMonitors()) {
			Rectangle inter = monitor.getBounds().intersection(monitor.getClientArea());
			if (inter.contains(control.getShell().getBounds().x, control.getShell().getBounds().y)) {
				displayRect = inter;
				break;
			}
		}
		final Rectangle controlRect = control.getBounds();
		Point location = control.toDisplay(controlRect.x, controlRect.y);
		int x = location.x + point.x;
		int y = location.y + point.y;
		// Example: client area at y 0 with height 1080, tip height 200, wanted y 1000; 1200
		// exceeds 1075, so y becomes 875. A tip taller than the area is centred vertically
		// instead.
		if (y + size.y > displayRect.y + displayRect.height - 5) {
			y = displayRect.y + displayRect.height - 5 - size.y;
		}
		if (size.y > displayRect.height) {
			y = displayRect.y + displayRect.height / 2 - size.y / 2;
		}
		// When clamping moved the tip up, it is shifted right by the gap from getTipGap; the
		// horizontal clamp below still applies afterwards.
		if (y < location.y + point.y) {
			x = location.x + point.x + index;
		}
		if (x + size.x > displayRect.x + displayRect.width - 5) {
			x = displayRect.x + displayRect.width - 5 - size.x;
		}
		if (size.x > displayRect.width) {
			x = displayRect.x + displayRect.width / 2 - size.x / 2;
		}
		tipShell.setBounds(x, y, size.x, size.y);
	}

	/**
	 * Joins the non-null extra fields as "name: value" pairs separated by comma and space,
	 * converting spaces inside each pair through toNonBreakingSpaces; null metadata gives an empty
	 * string.
	 */
	final String buildText(MediaInfo metadata) {
		StringBuffer buffer = new StringBuffer();
		if (metadata != null) {
			for (NameValuePair extraField : metadata.getExtraFields(true)) {
				if (extraField.getValue() != null) {
					if (buffer.length() > 0) {
						buffer.append(", ");
					}
					buffer.append(StringUtil.toNonBreakingSpaces(extraField.getName() + ": " + extraField.getValue()));
				}
			}
		}
		return buffer.toString();
	}

	final void loadTip(Label header, FileNode2 content, Control control, Point point, int index)
			throws InterruptedException {
		try {
			// Disposing the header when there is neither a checksum nor a preview, or the content
			// has an error, leaves the tip shell with no children, which TooltipListener treats as
			// nothing to show.
			if (content.getNode().getChecksum() == null && !IconFactory.hasPreview(content) || content.getError() != null) {
				header.dispose();
			} else {
				MediaInfo metadata = content.getNode().getChecksum();
				// A ContentException from here or from the checks above swaps in a placeholder
				// image and registers a TooltipContentListener, which reruns loadTip on the next
				// content event.
				content.waitFor(0);
				// The loader decodes the preview and posts the image back through asyncExec, so
				// the decoding is not done inline in this call.
				TaskExecutor.SHARED.scheduleWithTimeout(0, 20, new TooltipImageLoader(this, content, header, metadata,
						control, point, index));
			}
		} catch (ContentException e) {
			PlaceholderThumbnailIcon errorIcon = new PlaceholderThumbnailIcon(192);
			ImageRef obtain = errorIcon.obtain();
			header.setImage(obtain.getImage());
			// Releases the placeholder reference when the header is disposed.
			header.addDisposeListener(new TooltipErrorIconDisposer(this, obtain));
			TooltipContentListener contentListener = new TooltipContentListener(this, content, header, control, point,
					index);
			content.getListeners().add(contentListener);
		}
	}

	/**
	 * Posts the icon fallback to the header's display thread, skipping it when the header is
	 * already disposed.
	 */
	final void loadIconAsync(Label header, FileNode2 content) {
		if (!header.isDisposed()) {
			header.getDisplay().asyncExec(new TooltipIconLoader(this, header, content));
		}
	}
}
