/*
 * Forwards the ImageQuality-based decode to the decode overload that takes getQuality()'s value,
 * passing every other argument unchanged.
 */
package app.ui;

/**
 * Utility for image conversion.
 */
public abstract class ImageConverter implements ImageReader2 {

	@Override
	public BinaryData decode(int maxWidth, int maxHeight,
			ImageQuality imageQuality, boolean exactSize, boolean ignoreRotation)
			throws WrappedException2 {
		return decode(maxWidth, maxHeight, imageQuality.getQuality(), exactSize, ignoreRotation);
	}
}
