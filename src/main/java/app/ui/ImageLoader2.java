/*
 * Turns classpath resources, streams and byte arrays into SWT Images on the current display
 * thread, and converts SWT ImageData into AWT BufferedImages. Loading runs openResource, then
 * readImage, then decodeImage. A missing resource, IOException, array index errors,
 * OutOfMemoryError and SWTException all end in a 16×16 placeholder image, not an exception. Both
 * decoding and the placeholder use Display.getCurrent, so callers must be on a UI thread. The
 * returned Image belongs to the caller.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class for loading {@link Image}s in SWT.
 * 
 */

public class ImageLoader2 {

	private static final Logger log = LoggerFactory.getLogger(ImageLoader2.class);

	/**
	 * The leading slash makes the lookup absolute from the classpath root. A missing resource is
	 * logged and reported as IOException.
	 */
	static public InputStream openResource(String resourceName) throws IOException {
		URL url = ImageLoader2.class.getResource("/" + resourceName);
		if (url == null) {
			log.error(resourceName + " not found");
			throw new IOException("Entry " + resourceName + " not found");
		}
		return url.openStream();
	}

	/**
	 * The stream is closed in finally even when decoding throws. IOException from opening or
	 * closing gives the placeholder.
	 */
	static public Image loadImage(String name) {
		try {
			InputStream stream = openResource(name);
			try {
				return readImage(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return createPlaceholderImage();
		}

	}

	/**
	 * Only these three failures are caught, logged and replaced by the placeholder. A corrupt file
	 * that raises SWTException gives a placeholder, while any other runtime exception still
	 * propagates.
	 */
	static public Image readImage(InputStream stream) {
		try {
			return decodeImage(stream);			
		} catch (ArrayIndexOutOfBoundsException e) {
			log.error("", e);
			return createPlaceholderImage();
		} catch (OutOfMemoryError e) {
			log.error("", e);			
			return createPlaceholderImage();
		} catch (SWTException e) {
			log.error("", e); 
			return createPlaceholderImage();
		}
	}

	private static Image decodeImage(InputStream stream) {
		assert Display.getCurrent() != null;
		ImageData data = new ImageData(stream);
		// transparentPixel is -1 when the image has none. A non-negative value names one
		// transparent palette index, and the mask built from it is passed to the Image.
		if (data.transparentPixel >= 0) {
			ImageData mask = data.getTransparencyMask();
			return new Image(Display.getCurrent(), data, mask);
		}
		return new Image(Display.getCurrent(), data);
	}

	public static Image imageFromBytes(byte[] bytes) {
		// Obtain the image:
		return readImage(new ByteArrayInputStream(bytes));
	}

	/**
	 * Draws an 8×8 oval outline at offset 4, which centers it in the 16×16 image. The GC is
	 * disposed at once because it holds a native resource.
	 */
	public static Image createPlaceholderImage() {
		Image image = new Image(Display.getCurrent(), 16, 16);
		GC gc = new GC(image);
		gc.drawOval(4, 4, 8, 8);
		gc.dispose();
		return image;
	}
	
	public static Image scaleImage(Image image, int size) {
		return image;
	}
	
	/**
	 * Takes one of two paths depending on the palette. A direct palette gets a DirectColorModel
	 * from depth and masks, and each pixel is converted to RGB and written as three samples. An
	 * indexed palette is copied into byte arrays, and pixel indices are written unchanged.
	 */
	public static BufferedImage toAwtImage(ImageData imageData) throws UserException {
		try {
			BufferedImage bufferedImage = null;
			PaletteData palette = imageData.palette;
			if (palette.isDirect) {
				ColorModel proposal = new DirectColorModel(imageData.depth, palette.redMask, palette.greenMask,
						palette.blueMask);
				ColorModel imageColorModel = proposal;
				bufferedImage = new BufferedImage(imageColorModel, imageColorModel.createCompatibleWritableRaster(
						imageData.width, imageData.height), false, null);
				WritableRaster raster = bufferedImage.getRaster();
				// Reused for every pixel. A DirectColorModel built with three masks and no alpha
				// has three bands, one per sample.
				int[] pixelArray = new int[3];
				for (int y = 0; y < imageData.height; y++) {
					for (int x = 0; x < imageData.width; x++) {
						int pixel = imageData.getPixel(x, y);
						RGB rgb = palette.getRGB(pixel);
						pixelArray[0] = rgb.red;
						pixelArray[1] = rgb.green;
						pixelArray[2] = rgb.blue;
						raster.setPixels(x, y, 1, 1, pixelArray);
					}
				}
			} else {
				RGB[] rgbs = palette.getRGBs();
				byte[] red = new byte[rgbs.length];
				byte[] green = new byte[rgbs.length];
				byte[] blue = new byte[rgbs.length];
				for (int i = 0; i < rgbs.length; i++) {
					RGB rgb = rgbs[i];
					// The byte cast keeps the low 8 bits. For example, red 200 is stored as -56,
					// and IndexColorModel reads it back as 200 because it treats the bytes as
					// unsigned.
					red[i] = (byte) rgb.red;
					green[i] = (byte) rgb.green;
					blue[i] = (byte) rgb.blue;
				}

				ColorModel imageColorModel;
				// Passing the transparent index makes that palette entry transparent in the AWT
				// color model.
				if (imageData.transparentPixel != -1) {
					imageColorModel = new IndexColorModel(imageData.depth, rgbs.length, red, green, blue,
							imageData.transparentPixel);
				} else {
					imageColorModel = new IndexColorModel(imageData.depth, rgbs.length, red, green, blue);
				}

				bufferedImage = new BufferedImage(imageColorModel, imageColorModel.createCompatibleWritableRaster(
						imageData.width, imageData.height), false, null);
				WritableRaster raster = bufferedImage.getRaster();
				int[] pixelArray = new int[1];
				for (int y = 0; y < imageData.height; y++) {
					for (int x = 0; x < imageData.width; x++) {
						int pixel = imageData.getPixel(x, y);
						pixelArray[0] = pixel;
						raster.setPixel(x, y, pixelArray);
					}
				}
			}
			return bufferedImage;
		} catch (UnsatisfiedLinkError e) {
			throw new UserException(Messages.getString("IconLoader.problem"), e);
		}				
	}
}
