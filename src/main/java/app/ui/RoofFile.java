package app.ui;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;

/**
 * A file in a folder on a device.
 */
public class RoofFile extends AbstractFileItem3 {

	public RoofFile(IFileIO fileIO, FileAttributes attributes, RoofItemKey key, RoofItemKey containerKey, DeviceRegistry resolver) {
		super(fileIO, attributes, key, containerKey, resolver);
	}

	@Override
	public byte getStatus() {
		try {
			return FileTypes.typeOf(getPath());
		} catch (ContentException e) {
			return 0;
		}
	}
}
