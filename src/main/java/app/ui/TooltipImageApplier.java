/*
 * Applies a decoded preview on the display thread. If the header is still alive, the header takes
 * the image, the image is freed when the header is disposed, a wrapped metadata label is added
 * when there is metadata, and the shell is repositioned for its new size.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

class TooltipImageApplier implements Runnable {

	final TooltipImageLoader loader;
	final Image image;

	TooltipImageApplier(TooltipImageLoader tooltipImageLoader, Image image) {
		this.loader = tooltipImageLoader;
		this.image = image;
	}

	@Override
	public void run() {
		// Checked again here because the header can be disposed between the loader posting this
		// runnable and this runnable running.
		if (!loader.header.isDisposed()) {
			loader.header.setImage(image);
			loader.header.addDisposeListener(new TooltipImageDisposer(this));
			if (loader.metadata != null) {
				Label mediaInfoLabel = WidgetFactory.createLabel(loader.header.getParent(), SWT.WRAP);
				mediaInfoLabel.setText(WidgetFactory.escapeMnemonics(loader.owner.buildText(loader.metadata)));
				GridData bounds = new GridData(GridData.FILL, GridData.FILL, false, false);
				// Label width follows the image width but is at least 100 pixels: a 60-pixel image
				// gives 100, and a 192-pixel image gives 192.
				bounds.widthHint = Math.max(image.getImageData().width, 100);
				mediaInfoLabel.setLayoutData(bounds);
			}
			loader.owner.positionTip(loader.header.getShell(), loader.control, loader.point, loader.index);
		} else if (image != null) {
			image.dispose();
		}
	}
}
