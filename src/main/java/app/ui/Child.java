/*
 * Base for small clickable icon overlays tied to a position and column. Subclasses supply the icon
 * source and the click action. The icon is built on the first getImage() call and cached until
 * refresh() or dispose() clears the loaded flag.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public abstract class Child implements Runnable {
	private int pos;
	private volatile boolean inited = false;
	private ImageRef image;
	private FileColumn type;

	public Child(int pos, FileColumn type) {
		this.pos = pos;
		this.type = type;
	}

	public boolean isEnabled(boolean force, boolean active) {
		return true;
	}

	public int getCount() {
		return 0;
	}

	protected abstract ImageSource createImage() throws ContentException;

	public Image getImage() {
		if (!inited) {
			try {
				ImageSource source = createImage();
				// If creation throws ContentException, the previous image is kept but the flag is
				// still set below. Creation is then not retried until refresh() or dispose().
				image = ImageRef.replaceRef(image, source);
			} catch (ContentException ex) {
			}
			inited = true;
		}
		return image == null ? null : image.getImage();
	}

	public int getPos() {
		return pos;
	}

	public void refresh() {
		inited = false;
	}

	public void dispose() {
		if (image != null) {
			image.dispose();
			image = null;
			inited = false;
		}
	}

	public FileColumn getType() {
		return type;
	}
}
