package app.ui;

import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.FileIOInputStream;
import com.lanladex.roof.fileio.IFileIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
 * A file in a folder on a device. Its contents are read from the device; the device keeps no
 * versions, so every time gives the current one.
 */
public class RoofFile extends AbstractFileItem3 implements ItemResolver {

	/**
	 * Milliseconds a read from the device may take.
	 */
	static final int READ_TIMEOUT_MS = 30000;

	private final Viewer viewer = new Contents();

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

	@Override
	public Viewer getByKey(long historyKey) {
		return viewer;
	}

	@Override
	public boolean contains(Viewer entry) {
		return entry == viewer;
	}

	/** The contents are copied from the device before they are opened. */
	@Override
	public boolean isLoaded() {
		return false;
	}

	@Override
	public Viewer getViewer() {
		return viewer;
	}

	@Override
	public long getSizeAt(long time) {
		return getSize();
	}

	/** The file's contents on the device; there is no local copy of them. */
	class Contents implements Viewer {

		@Override
		public long length() {
			return getSize();
		}

		@Override
		public String getAttribute(String attribute) {
			return null;
		}

		/** Copies the contents into a new file of that name in the folder. */
		@Override
		@SneakyThrows
		public File saveInto(File parent, FileName name, boolean overwrite, CancellableMonitor monitor) throws FileAccessException3 {
			File file = new File(parent, name.sanitizedCopy().getName());
			if (file.exists() && !overwrite) {
				throw new FileAccessException3(file);
			}
			InputStream in = new FileIOInputStream(getFileIO(), getSize(), getItemId(), READ_TIMEOUT_MS);
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					StreamCopier.copyWithMonitor(in, out, monitor);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			file.setLastModified(getModificationDate());
			return file;
		}
	}
}
