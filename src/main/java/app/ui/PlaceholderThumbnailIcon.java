/*
 * Image source for an empty thumbnail of a given pixel size; the bundled image is chosen by size.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class PlaceholderThumbnailIcon
	extends ImageSource
{

	private int size;

	public PlaceholderThumbnailIcon(int size)
	{

		this.size = size;
		// Mixes the size into the inherited hash, so icons that differ only in size tend to hash
		// apart, matching the size check in equals.
		hash ^= (size << 5);
	}

	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj) && ((PlaceholderThumbnailIcon) obj).size == this.size;
	}

	@Override
	protected Image createImage()
	{
		// Only sizes 16 and 32 have their own images; any other size, such as 24, gets
		// emptyThumb.png.
		if (size == 16) {
			return ImageLoader2.loadImage("emptyThumb16.png");
		}
		else if (size == 32) {
			return ImageLoader2.loadImage("emptyThumb32.png");
		}
		else {
			return ImageLoader2.loadImage("emptyThumb.png");
		}
	}

	@Override
	public boolean isIcon()
	{
		return false;
	}

}
