/*
 * Task scheduled by TipPopupBase.loadTip that decodes the content's preview stream into an SWT
 * Image. A live header receives the image through a TooltipImageApplier posted to the display
 * thread, which then takes ownership; if the header is disposed, the image is freed at once. I/O,
 * service and SWT decode failures all fall back to TipPopupBase.loadIconAsync, and the preview
 * stream is closed in every case.
 */
package app.ui;

import java.io.IOException;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class TooltipImageLoader implements Runnable {
	final FileNode2 content;
	final Label header;
	final MediaInfo metadata;
	final Control control;
	final Point point;
	final int index;
	final TipPopupBase owner;

	TooltipImageLoader(TipPopupBase tipPopup, FileNode2 content, Label header, MediaInfo metadata,
			Control control, Point point, int index) {
		this.owner = tipPopup;
		this.content = content;
		this.header = header;
		this.metadata = metadata;
		this.control = control;
		this.point = point;
		this.index = index;
	}

	@Override
	public void run() {
		PreviewResult preview = null;
		try {
			preview = content.getPreview();
			Image image = new Image(header.getDisplay(), preview.getInputStream());
			if (!header.isDisposed()) {
				header.getDisplay().asyncExec(new TooltipImageApplier(this, image));
			} else {
				image.dispose();
			}
		} catch (IOException e) {
			owner.loadIconAsync(header, content);
		} catch (ServiceException2 e) {
			owner.loadIconAsync(header, content);
		} catch (SWTException e) {
			owner.loadIconAsync(header, content);
		} finally {
			if (preview != null) {
				try {
					preview.getInputStream().close();
				} catch (IOException e) {
				}
			}
		}
	}
}
