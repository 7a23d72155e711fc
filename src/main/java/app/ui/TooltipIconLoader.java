/*
 * Fallback run on the display thread when no preview image could be decoded. It sets a Thumbnail
 * of the content's image on the header and ties the ImageRef's release to the header's disposal.
 */
package app.ui;

import org.eclipse.swt.widgets.Label;

class TooltipIconLoader implements Runnable {
	final Label header;
	final FileNode2 content;
	final TipPopupBase owner;

	TooltipIconLoader(TipPopupBase tipPopup, Label header, FileNode2 content) {
		this.owner = tipPopup;
		this.header = header;
		this.content = content;
	}

	@Override
	public void run() {
		if (!header.isDisposed()) {
			try {
				Thumbnail icon = new Thumbnail(content.getImage((byte) 54));
				ImageRef obtain = icon.obtain();
				header.setImage(obtain.getImage());
				header.addDisposeListener(new TooltipLoadedIconDisposer(this, obtain));
			} catch (ContentException e) {
				// Without an icon there is nothing to show, so the whole tip shell is disposed.
				header.getShell().dispose();
			}
		}
	}
}
