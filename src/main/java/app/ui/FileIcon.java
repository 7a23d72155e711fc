/*
 * Supplies an image read from a file on disk through ImageLoader2. Its hash and equals both take
 * the file into account.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.swt.graphics.Image;

/**
 * Loads an icon from the user file system.
 * 
 */
public class FileIcon extends ImageSource {
	private File file;

	public FileIcon(File file) {
		this.file = file;
		hash ^= file.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && ((FileIcon) obj).file.equals(file);
	}

	@Override
	protected Image createImage() {
		// IOException from opening or closing the file is rethrown unchecked. Decode failures
		// already turn into a placeholder inside readImage.
		try {
			FileInputStream iss = new FileInputStream(file);
			try {
				Image image = ImageLoader2.readImage(iss);
				assert image != null;
				return image;
			} finally {
				iss.close();
			}
		} catch (IOException e) {
			throw new LinkedRuntimeException(e);
		}
	}

	@Override
	public boolean isIcon() {
		return false;
	}
}
